package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

/**
 * 激励/全屏视频（jump）广告加载结果
 */
public interface IJumpAdDataListener {
    /**
     * AdSdk.loadJumpAd also calls this directly when the scene has a cached ad.
     */
    void onAdLoadCached(IAdRequestNative request, IJumpAdNative ad);

    void onError(IAdRequestNative request, int code, String msg);
}
