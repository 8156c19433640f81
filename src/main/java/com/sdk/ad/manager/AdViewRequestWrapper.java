/*
 * Requests view ads for a scene and delivers the finished views to an AdViewListener.
 * requestAdImpl picks the provider implementation for the config. Providers with render type 1
 * return raw ad data, which AdViewBuilder turns into views, for app recommendation only after the
 * deduplicating rounds in loadAppsData. Other providers return ready views. Each outcome is
 * reported to AdStatsFacade and passed to the listeners inside runOnMainThread. Provider failures
 * retry through the main handler until the base class's attempt cap is reached, then reach
 * viewListener.onError. For a "bid" provider, rule index 1 may be passed along as a fallback
 * source.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import fenvinix.AdRuleItem;
import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;

import com.sdk.ad.AdProviderFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;
import com.sdk.ad.view.AdViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 请求广告封装类
 */
public class AdViewRequestWrapper extends AdRequestWrapper {

    /**
     * 广告View加载回调
     */
    private AdViewListener viewListener;

    /**
     * 广告状态变更监听
     */
    private IAdStateListener stateListener;

    /**
     * 下载监听
     */
    private IAdDownloadListener downloadListener;

    /**
     * Keeps the state listener when it is already a proxy; otherwise all three listeners are
     * wrapped in a new proxy, which becomes managerListener.
     */
    public AdViewRequestWrapper(Context context, String sceneId,
                                   AdViewListener viewListener,
                                   IAdStateListener adStateListener,
                                   IAdDownloadListener adDownloadListener) {
        super(context,
                sceneId,
                adStateListener instanceof IAdWholeListenerProxy ? (IAdWholeListenerProxy) adStateListener :
                        new IAdWholeListenerProxy(viewListener, adStateListener, adDownloadListener));

        ((IAdWholeListenerProxy) managerListener).setStatListener(adStateListener);
        ((IAdWholeListenerProxy) managerListener).setDownloadListener(adDownloadListener);

        this.viewListener = viewListener;
        // Both stateListener and downloadListener point at the proxy, not at the caller's
        // listeners, so every state and download event passes through it.
        this.stateListener = (IAdStateListener) managerListener;
        this.downloadListener = (IAdDownloadListener) managerListener;
    }

    @Override
    protected void notifyError(final int code, final String msg) {
        // The request argument is null because no provider request was made.
        AdCacheManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    viewListener.onError(null, code, msg);
                }
            }
        });
    }

    @Override
    protected void requestAdImpl(final AdSourceConfigBase config) {
        if (LogConfig.debug)
            DebugLog.log("[AdRequestWrapper|requestAdImpl]request:" + requestCount + ", scene:" + sceneId + "," +
                    "config:" + config);

        // The fallback pair stays null unless the branch below finds a rule item whose provider
        // differs from the primary's.
        IAdSdkImplement implFallback = null;
        AdSourceConfigBase fallbackConfig = null;
        // Only a "bid" config with a rule gets a fallback, and it is always taken from rule index
        // 1, whatever the current attempt.
        if ("bid".equalsIgnoreCase(config.getAdProvider()) && adRule != null) {
            AdRuleItem ruleItem = adRule.getRule(1);
            if (ruleItem != null) {
                fallbackConfig = ruleItem.getConfig();
                // 如果fallback的provider与主provider相同，清空fallback
                if (fallbackConfig.getAdProvider() != null &&
                        fallbackConfig.getAdProvider().equalsIgnoreCase(config.getAdProvider())) {
                    fallbackConfig = null;
                } else {
                    // The fallback config and its implementation are set together, so implFallback
                    // is non-null only when fallbackConfig is.
                    implFallback = AdProviderFactory.getInstance().getImplement(fallbackConfig.getAdProvider());
                }
            }
        }
        // A render type of 1 from the primary implementation selects the data path below; any
        // other value selects the ready-view path.
        IAdSdkImplement implPrimary = AdProviderFactory.getInstance().getImplement(config.getAdProvider());

        // 自渲染
        if (implPrimary.getAdRenderType(config) == 1) {
            // Start time for the elapsed-milliseconds strings reported with return_yes and
            // return_no.
            final long startTime = System.currentTimeMillis();
            // A final copy is needed because fallbackConfig is reassigned above, and the anonymous
            // listener can capture only effectively final locals.
            final AdSourceConfigBase fallbackConfigRef = fallbackConfig; // 编译器需要
            // A single callback serves both data routes: for app recommendation it receives
            // loadAppsData's final decision, otherwise the provider's result directly.
            IAdDataListener dataListener = new IAdDataListener() {
                @Override
                public void onAdLoad(final IAdRequestNative adRequest, final List<IAdDataBinder> list) {
                    AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The rule is finished as soon as data arrives, even if rendering
                            // below then fails.
                            finishRule();
                            AdSourceConfigBase renderConfig = config; // 渲染的配置
                            // Views use the fallback config when the request's provider string
                            // contains the fallback provider's name; for example, "abc_v2"
                            // contains "abc".
                            if (fallbackConfigRef != null && adRequest.getAdProvider() != null &&
                                    adRequest.getAdProvider().contains(fallbackConfigRef.getAdProvider())) { // 使用了fallback
                                renderConfig = fallbackConfigRef;
                            }
                            if (viewListener != null) {
                                // Views are built only when viewListener is set; without it, no
                                // stats are reported for this load and only download listeners are
                                // attached.
                                List<View> viewList = AdViewBuilder.createViewList(context, renderConfig, list, stateListener);
                                if (viewList == null || viewList.size() == 0) {
                                    // An empty build is a failure with code -1. It is reported and
                                    // passed on without a retry, and the return also skips
                                    // attaching download listeners.
                                    AdStatsFacade.reportAdRequestResult(
                                            "return_no",
                                            config,
                                            appsRequestCount,
                                            String.valueOf(System.currentTimeMillis() - startTime),
                                            String.valueOf(-1),
                                            "广告模板渲染失败!");
                                    viewListener.onError(adRequest, -1,
                                            "广告模板渲染失败!");
                                    return;
                                } else {
                                    // Stats always name the primary config, even when the fallback
                                    // config was used for rendering.
                                    AdStatsFacade.reportAdRequestResult(
                                            "return_yes",
                                            config,
                                            appsRequestCount,
                                            String.valueOf(System.currentTimeMillis() - startTime),
                                            null,
                                            null);
                                    viewListener.onLoadedView(adRequest, viewList);
                                }
                            }
                            // Each binder gets the proxy as its download listener, after the views
                            // have been delivered.
                            if (downloadListener != null) {
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).setAdDownloadListener(downloadListener);
                                    }

                                }
                            }
                        }
                    });
                }

                // Provider failures and the "no data" error -1 from loadAppsData both arrive here,
                // are reported as return_no and may trigger a retry.
                @Override
                public void onError(final IAdRequestNative adRequest, final int code, final String msg) {
                    AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LogConfig.debug)
                                DebugLog.log("[AdRequestWrapper|requestAdImpl]data error, code:" + code + ",msg:" + msg +
                                        "request:" + requestCount + ", scene:" + sceneId + "," +
                                        "config:" + config);

                            AdStatsFacade.reportAdRequestResult(
                                    "return_no",
                                    config,
                                    appsRequestCount,
                                    String.valueOf(System.currentTimeMillis() - startTime),
                                    String.valueOf(code),
                                    msg);

                            // requestCount already includes this attempt, so with a cap of 3 the
                            // first two failures retry and the third goes to onError.
                            if (isMaxRetryReached()) {
                                if (LogConfig.debug)
                                    DebugLog.log("[AdRequestWrapper|requestAdImpl]data error, reach max retry count!");
                                if (viewListener != null) viewListener.onError(adRequest, code, msg);
                            } else {
                                if (LogConfig.debug)
                                    DebugLog.log("[AdRequestWrapper|requestAdImpl]data error, retry...");
                                // The retry is posted rather than called directly, so it runs
                                // after this callback has returned.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryRequest();
                                    }
                                });
                            }
                        }
                    });
                }
            };

            // App-recommendation configs gather data over several rounds into two lists that start
            // empty on each attempt.
            if (config.isAppsRec()) {
                List<IAdDataBinder> appBinderList = new ArrayList<>();
                List<IAdDataBinder> gdtBinderList = new ArrayList<>();
                loadAppsData(implPrimary, config, fallbackConfig, implFallback, appBinderList, gdtBinderList, dataListener);
            } else {
                // Other configs report one "request" stat and load once with the fallback pair.
                AdStatsFacade.reportAdRequestResult(
                        "request",
                        config,
                        appsRequestCount,
                        null,
                        null,
                        null);
                implPrimary.loadAd(context, config, fallbackConfig, implFallback, dataListener);
            }
        } else {
            // The ready-view path passes no fallback pair to the provider.
            final long startTime = System.currentTimeMillis();
            AdStatsFacade.reportAdRequestResult(
                    "request",
                    config,
                    appsRequestCount,
                    null,
                    null,
                    null);
            implPrimary.loadAd(context, config, new AdViewListener() {
                @Override
                public void onLoadedView(final IAdRequestNative adRequest, final List<View> list) {
                    AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success is reported and the rule finished without checking the list,
                            // so an empty view list still counts as loaded.
                            AdStatsFacade.reportAdRequestResult(
                                    "return_yes",
                                    config,
                                    appsRequestCount,
                                    String.valueOf(System.currentTimeMillis() - startTime),
                                    null,
                                    null);
                            finishRule();
                            if (viewListener != null) viewListener.onLoadedView(adRequest, list);
                        }
                    });
                }

                @Override
                public void onError(final IAdRequestNative adRequest, final int code, final String msg) {
                    AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LogConfig.debug)
                                DebugLog.log("[AdRequestWrapper|requestAdImpl]view error, code:" + code + ",msg:" + msg +
                                        "request:" + requestCount + ", scene:" + sceneId + "," +
                                        "config:" + config);

                            AdStatsFacade.reportAdRequestResult(
                                    "return_no",
                                    config,
                                    appsRequestCount,
                                    String.valueOf(System.currentTimeMillis() - startTime),
                                    String.valueOf(code),
                                    msg);

                            if (isMaxRetryReached()) {
                                if (LogConfig.debug)
                                    DebugLog.log("[AdRequestWrapper|requestAdImpl]view error, reach max retry count!");
                                if (viewListener != null) viewListener.onError(adRequest, code, msg);
                            } else {
                                if (LogConfig.debug)
                                    DebugLog.log("[AdRequestWrapper|requestAdImpl]view error, retry...");

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryRequest();
                                    }
                                });
                            }
                        }
                    });
                }
            }, stateListener);
        }
    }

    /**
     * Runs one round of app-recommendation loading and deduplicates the results into appsList and
     * openAdsList. While too few apps are collected and rounds remain, it calls itself for another
     * round; otherwise it pads, decides and calls listener. Each round reports a "request" stat
     * tagged with the current round number.
     */
    private void loadAppsData(final IAdSdkImplement implPrimary, final AdSourceConfigBase config,
                              final AdSourceConfigBase fallbackConfig,
                              final IAdSdkImplement implFallback,
                              final List<IAdDataBinder> appsList,
                              final List<IAdDataBinder> openAdsList,
                              final IAdDataListener listener) {
        final long startTime = System.currentTimeMillis();
        AdStatsFacade.reportAdRequestResult(
                "request",
                config,
                appsRequestCount,
                null,
                null,
                null);
        implPrimary.loadAd(context, config, fallbackConfig, implFallback, new IAdDataListener() {
            @Override
            public void onAdLoad(final IAdRequestNative adRequest, List<IAdDataBinder> list) {
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && list.size() > 0) {
                            //过滤视频类广告，应用类广告与其他广告分别去重收集
                            for (IAdDataBinder adBinder : list) {
                                if (TextUtils.equals(adBinder.getNativeAd().getAdStyle(), "3")) {
                                    if (LogConfig.debug)
                                        DebugLog.log("[AdRequestWrapper|loadAdAppsData] 过滤" +
                                                "视频类广告");
                                } else {
                                    // App ads are duplicates when their app names are equal, or
                                    // when their package names are equal and non-empty; two null
                                    // app names also match, because TextUtils.equals treats two
                                    // nulls as equal.
                                    if (adBinder.getNativeAd().isAppAd()) {
                                        boolean sameApp = false;
                                        for (IAdDataBinder data : appsList) {
                                            String name1 = adBinder.getNativeAd().getAppName();
                                            String name2 = data.getNativeAd().getAppName();
                                            String pkg1 = adBinder.getNativeAd().getPkgName();
                                            String pkg2 = data.getNativeAd().getPkgName();

                                            if (TextUtils.equals(name1, name2)) {
                                                sameApp = true;
                                                break;
                                            } else if (!TextUtils.isEmpty(pkg1) && TextUtils.equals(pkg1, pkg2)) {
                                                sameApp = true;
                                                break;
                                            }
                                        }
                                        if (!sameApp) {
                                            appsList.add(adBinder);
                                        }
                                    } else {
                                        // Non-app ads are deduplicated by icon URL only.
                                        boolean sameApp = false;
                                        for (IAdDataBinder adBinder2 : openAdsList) {
                                            if (TextUtils.equals(adBinder.getNativeAd().getIconUrl(), adBinder2.getNativeAd().getIconUrl())) {
                                                sameApp = true;
                                                break;
                                            }
                                        }
                                        if (!sameApp) {
                                            openAdsList.add(adBinder);
                                        }
                                    }
                                }
                            }
                        }

                        if (LogConfig.debug)
                            DebugLog.log("[AdRequestWrapper|loadAdAppsData] mRequestAppsCount = " +
                                    appsRequestCount + ", adList size = " + list.size() + "openAds size = " +
                                    openAdsList.size());


                        // The target is the minimum show count when it is positive, otherwise the
                        // ad count; for example, a minimum of 0 and an ad count of 4 gives 4.
                        int appsCount = 0;
                        if (config.getMinAdShowCount() > 0) {
                            appsCount = config.getMinAdShowCount();
                        } else {
                            appsCount = config.getAdCount();
                        }

                        // The round counter starts at 1 with a cap of 3, so 1 becomes 2, 2 becomes
                        // 3, and then 3 + 1 > 3 stops: at most three rounds. Each extra round
                        // first reports return_yes with the new round number.
                        if (appsList.size() < appsCount && appsRequestCount + 1 <= maxAppsRequestCount) {
                            appsRequestCount = appsRequestCount + 1;
                            AdStatsFacade.reportAdRequestResult(
                                    "return_yes",
                                    config,
                                    appsRequestCount,
                                    String.valueOf(System.currentTimeMillis() - startTime),
                                    null,
                                    null);
                            loadAppsData(implPrimary, config, fallbackConfig,
                                    implFallback, appsList, openAdsList, listener);
                        } else {
                            //当appsList不足配置个数的时候，选择性使用openAds
                            if (!config.isOnlyApp() && appsList.size() < config.getAdCount()) {
                                //下发需要广告数量与实际获取到的广告数量之差
                                int dAdCount = config.getAdCount() - appsList.size();
                                int addAdCount = 0; //实际补充的openAds数量
                                // Padding takes at most the shortfall; for example, an ad count of
                                // 5 with 2 apps and 4 other ads adds the first 3 other ads.
                                if (openAdsList.size() <= dAdCount) {
                                    addAdCount = openAdsList.size();
                                } else {
                                    addAdCount = dAdCount;
                                }
                                appsList.addAll(openAdsList.subList(0, addAdCount));
                            }
                            if (LogConfig.debug)
                                DebugLog.log("[AdRequestWrapper|loadAdAppsData] apps rec size " +
                                        "= " + appsList.size() + ", openAds size = " + openAdsList.size());

                            if (listener != null) {
                                // Success needs at least one ad and at least the minimum show
                                // count, and padded non-app ads count toward both.
                                if (appsList.size() > 0 && appsList.size() >= config.getMinAdShowCount()) {
                                    listener.onAdLoad(adRequest, appsList);
                                } else {
                                    listener.onError(adRequest, -1,
                                            "没有广告数据!");
                                }
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(final IAdRequestNative adRequest, int code, String msg) {
                AdCacheManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdStatsFacade.reportAdRequestResult(
                                "return_no",
                                config,
                                appsRequestCount,
                                String.valueOf(System.currentTimeMillis() - startTime),
                                String.valueOf(code),
                                msg);
                        if (listener != null) {
                            // A provider error in a later round still delivers the apps gathered
                            // so far, without padding; only an empty list becomes error -1.
                            if (appsList.size() > 0) {
                                listener.onAdLoad(adRequest, appsList);
                            } else {
                                listener.onError(adRequest, -1,
                                        "没有广告数据!");
                            }
                        }
                    }
                });
            }
        });
    }
}
