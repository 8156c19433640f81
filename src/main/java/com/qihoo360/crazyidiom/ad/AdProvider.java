package com.qihoo360.crazyidiom.ad;

import android.content.Context;

import fenvinix.AdCacheData;

/**
 * 广告的提供方：直接接入广告 SDK（AdServiceImpl）或经广告插件（AdSdkPluginImpl）
 */
public interface AdProvider {
    void init(Context context, boolean debug);

    /**
     * 场景有广告展示后补充该场景的缓存
     */
    void recordShow(Context context, String codeId, String sceneId, int adType);

    /**
     * AdSdkManager.hasAd passes adCacheState 2 and treats any count above 0 as an available ad.
     */
    int getAdCount(String sceneId, int adCacheState);

    /**
     * @return 场景没有可用缓存时为 null
     */
    AdCacheData getAdEntry(String sceneId);

    /**
     * 预加载场景的广告
     */
    void loadAdInternal(Context context, String sceneId, int modeId, int adCount, AdLoadListener listener);

    /**
     * sceneId is already mapped by AdSdkManager.
     */
    void loadNativeAd(Context context, String sceneId, NativeAdEventListener listener);

    /**
     * AdSdkManager passes a listener that also notifies the global ad listener on show and close.
     */
    void loadInterstitialAd(Context context, String sceneId, InterstitialAdEventListener listener);
}
