package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * 开屏广告状态；T 为加载结果（View 或 ISplashAdDataBinder）
 */
public interface ISplashAdStateListener<T> {
    void onAdLoad(IAdRequestNative request, T ad);

    void onAdShow(IAdRequestNative request, View view);

    void onADClicked(IAdRequestNative request);

    void onADDismissed(IAdRequestNative request);

    void onAdTimeOver(IAdRequestNative request);

    void onAdSkip(IAdRequestNative request);

    void onError(IAdRequestNative request, int code, String msg);
}
