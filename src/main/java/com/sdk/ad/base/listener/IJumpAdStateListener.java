package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * 激励/全屏视频（jump）广告播放状态
 */
public interface IJumpAdStateListener {
    void onAdShow(IAdRequestNative request);

    void onAdClick(IAdRequestNative request);

    void onAdClose(IAdRequestNative request);

    void onVideoComplete(IAdRequestNative request);

    void onSkippedVideo(IAdRequestNative request);

    void onReward(IAdRequestNative request, boolean verify);
}
