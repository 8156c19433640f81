package com.sdk.ad;

import android.app.Activity;
import android.content.Context;

import fenvinix.AdConfigSource;
import fenvinix.AdStatConfigSource;
import fenvinix.AdStatsReporter;

import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.interfaces.IAdEnvironment;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.interfaces.IImageImpl;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.proxy.webview.WebViewRouter;
import com.sdk.ad.cache.AdCacheData;
import com.sdk.ad.cache.AdCacheListManager;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.CacheCallback;
import com.sdk.ad.manager.layer.AdViewLayerRequestManager;
import com.sdk.ad.manager.layer.InterstitialLayerRequestManager;
import com.sdk.ad.manager.layer.JumpLayer;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

/**
 * 广告 SDK 入口：宿主在 init 之前注册环境、统计、图片加载和配置；之后按场景请求广告。
 * 每次请求先用该场景预加载好的缓存，没有再按场景规则分层请求各广告源。
 */
public final class AdSdk {
    private static IAdEnvironment environment;
    private static AdStatsReporter statReporter;
    private static AdStatConfigSource statConfig;
    private static IImageImpl imageLoader;
    private static AdConfigSource configProvider;
    private static Context context;

    public static void setHostEnvironment(IAdEnvironment hostEnvironment) {
        environment = hostEnvironment;
    }

    public static IAdEnvironment getEnvironment() {
        return environment;
    }

    public static void setStatReporter(AdStatsReporter reporter) {
        statReporter = reporter;
    }

    public static AdStatsReporter getStatReporter() {
        return statReporter;
    }

    public static void setStatConfig(AdStatConfigSource config) {
        statConfig = config;
    }

    public static AdStatConfigSource getStatConfig() {
        return statConfig;
    }

    public static void setImageLoader(IImageImpl loader) {
        imageLoader = loader;
    }

    public static IImageImpl getImageLoader() {
        return imageLoader;
    }

    public static void setConfigProvider(AdConfigSource provider) {
        configProvider = provider;
    }

    public static void setContext(Context sdkContext) {
        context = sdkContext;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 读入场景配置，再用各广告源的应用配置初始化广告源
     */
    public static void init(Context appContext, IFileProviderImpl fileProvider, boolean isOpenGaid) {
        context = appContext;
        WebViewRouter.initialize(appContext);
        String localConf = configProvider.getLocalAdConfJson();
        AdSdkManager.getInstance().loadConfig(localConf, configProvider.getAdSourceConfigs());
        if (localConf != null) {
            AdCacheListManager.getInstance().loadTeamConfig(localConf);
        }
        for (AdAppConfigBase appConfig : configProvider.getAdAppConfigs()) {
            IAdSdkImplement implement = AdProviderFactory.getInstance().getImplement(appConfig.getAdProvider());
            if (implement != null) {
                implement.init(appContext, appConfig, fileProvider);
            }
        }
    }

    /**
     * 后台预加载场景的广告进缓存；缓存个数由 sdk_global_conf 定，callback 收到结束时的缓存个数或错误
     *
     * @param adType 0 信息流，1 激励视频，2 开屏，3 插屏
     */
    public static void loadAd(Context context, String sceneId, int adType, int adCount, CacheCallback callback) {
        if (callback != null) {
            AdCacheListManager.getInstance().addCacheCallback(sceneId, callback);
        }
        AdCacheListManager.getInstance().startTeamTask(context, "preload", sceneId, adType);
    }

    public static void loadNativeAd(Context context, String sceneId, AdViewListener viewListener,
                                    IAdStateListener stateListener, IAdDownloadListener downloadListener) {
        AdCacheData cache = AdCacheManager.getInstance().useAdCache(sceneId);
        if (cache != null) {
            cache.registerViewListeners(viewListener, stateListener, downloadListener);
        } else {
            new AdViewLayerRequestManager(context, sceneId, viewListener, stateListener, downloadListener).startRequest();
        }
    }

    public static void loadInterstitialAd(Activity activity, String sceneId, IInterstitialAdDataListener dataListener,
                                          IAdStateListener stateListener) {
        AdCacheData cache = AdCacheManager.getInstance().useAdCache(sceneId);
        if (cache != null) {
            cache.registerInterstitialListeners(dataListener, stateListener);
        } else {
            new InterstitialLayerRequestManager(activity, sceneId, dataListener, stateListener).startRequest();
        }
    }

    public static void loadJumpAd(Context context, String sceneId, IJumpAdDataListener dataListener,
                                  IJumpAdStateListener stateListener) {
        AdCacheData cache = AdCacheManager.getInstance().useAdCache(sceneId);
        if (cache != null) {
            cache.copyListeners(1, new IAdWholeListenerProxy(dataListener, stateListener));
            dataListener.onAdLoadCached(cache.request, (IJumpAdNative) cache.adObject);
        } else {
            new JumpLayer(context, sceneId, null, dataListener, stateListener).startRequest();
        }
    }
}
