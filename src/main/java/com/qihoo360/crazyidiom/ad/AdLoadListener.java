package com.qihoo360.crazyidiom.ad;

/**
 * 预加载结果
 */
public interface AdLoadListener {
    /**
     * 场景加载完，adCount 为现有广告数
     */
    void onAdLoaded(AdInfo adInfo, int adCount);

    /**
     * 一条广告进了缓存
     */
    void onAdPreloaded(AdInfo adInfo, int adCount);

    /**
     * AdSdkManager calls this with ERROR_AD_OFF (-6001) when ads are off, without going to a
     * provider.
     */
    void onAdLoadFailed(AdInfo adInfo, int errorCode, String msg);
}
