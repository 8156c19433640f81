package com.sdk.ad.base.interfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;

/**
 * 一个广告源（穿山甲、广点通）的接入实现
 */
public interface IAdSdkImplement {
    /**
     * AdSdk.init calls this once for each app config of this provider. Without the plugin, one
     * instance serves every scene and request.
     */
    void init(Context context, AdAppConfigBase appConfig, IFileProviderImpl fileProvider);

    /**
     * 自渲染：加载广告数据；fallbackConfig/fallbackImpl 为 "bid" 源的兜底源，可为 null
     */
    void loadAd(Context context, AdSourceConfigBase config, AdSourceConfigBase fallbackConfig,
                IAdSdkImplement fallbackImpl, IAdDataListener listener);

    /**
     * 模板渲染：加载广告 View
     */
    void loadAd(Context context, AdSourceConfigBase config, AdViewListener listener, IAdStateListener stateListener);

    void loadSplashAd(Context context, AdSourceConfigBase config, ViewGroup container, ISplashAdStateListener listener);

    void loadJumpAd(Context context, AdSourceConfigBase config, IJumpAdDataListener listener);

    void requestInterstitialAd(Context context, AdSourceConfigBase config, IInterstitialAdDataInnerListener listener,
                               IAdStateListener stateListener);

    /**
     * @return 1 自渲染，2 模板渲染
     */
    int getAdRenderType(AdSourceConfigBase config);

    void destroy();
}
