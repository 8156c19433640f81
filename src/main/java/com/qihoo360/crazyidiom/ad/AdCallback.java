package com.qihoo360.crazyidiom.ad;

/**
 * 开屏广告的事件：在信息流事件之外，开屏的跳过和倒计时结束分别由 onAdDownloadStart、onAdDownloadFinish 报出
 */
public interface AdCallback extends NativeAdEventListener {
    /**
     * Per the interface comment, this reports the splash skip.
     */
    void onAdDownloadStart(AdInfo adInfo);

    /**
     * Per the interface comment, this reports the splash countdown ending.
     */
    void onAdDownloadFinish(AdInfo adInfo);
}
