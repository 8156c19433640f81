package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

/**
 * 插屏广告加载结果
 */
public interface IInterstitialAdDataListener {
    void onAdLoaded(IAdRequestNative request, IInterstitialAdNative ad);

    void onError(IAdRequestNative request, int code, String msg);
}
