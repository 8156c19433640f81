/*
 * Adapts the TTAdSdk library to the host ad framework. init builds a TTAdConfig from the app
 * config and starts TTAdSdk, retrying on failure. Each public load method first asks getInitStatus
 * whether to fail, defer or proceed; a deferred request is wrapped as a PendingTaskQueue task that
 * calls the same method again, so it reruns the whole check once the queue is flushed by a final
 * init success or failure. A request that proceeds passes its context through the environment's
 * beforeLoadAd hook, builds an AdSlot from the source config's size, count and flags, and hands it
 * to one shared TTAdNative with a listener adapter chosen by position type. The nested splash
 * classes turn library callbacks into ISplashAdStateListener calls.
 */
package com.sdk.ad.csj;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fenvinix.AdStatsFacade;
import fenvinix.CwsAdView;
import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qihoo.utils.IdentifierHelper;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.AbstractBaseSdkImp;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.listener.CSJDrawSelfAdListener;
import com.sdk.ad.csj.listener.CSJDrawTempAdListener;
import com.sdk.ad.csj.listener.CSJFeedAdListener;
import com.sdk.ad.csj.listener.CSJFullScreenVideoAdListener;
import com.sdk.ad.csj.listener.CSJFullVideoAdRequestListener;
import com.sdk.ad.csj.listener.CSJInterstitialAdExpressAdListener;
import com.sdk.ad.csj.listener.CSJInterstitialAdNativeAdListener;
import com.sdk.ad.csj.listener.CSJNativeAdExpressListener;
import com.sdk.ad.csj.listener.CSJNativeAdListener;
import com.sdk.ad.csj.listener.CSJRewardVideoAdRequestListener;
import com.sdk.ad.csj.listener.CSJTempAdToInterListener;

/**
 * 穿山甲SDK封装类
 */
public class CSJAdImpl extends AbstractBaseSdkImp {
    /**
     * Caps retries by attempt index, not by count: indexes 0 through 5 all run, so a supported
     * device that keeps failing makes six init attempts before the queue is flushed.
     */
    private static final int RETRY_MAX = 5;
    /**
     * Status codes produced only by getInitStatus; the load methods compare them only for
     * equality.
     */
    private static final int STAT_INIT_FAIL_BUT_SUPPORT = 2;
    private static final int STAT_INIT_FAIL_AND_NOT_SUPPORT = 4;
    private static final int STAT_INIT_SUCCESS = 8;
    /**
     * Set on the first init call before TTAdSdk reports back, so any later init call returns at
     * once, whether the first attempt is still running, succeeded or finally failed.
     */
    private boolean mInited = false;

    @Override
    public void init(Context context, AdAppConfigBase config, final IFileProviderImpl fileProvider) {
        if (mInited) {
            return;
        }

        mInited = true;
        // The context is swapped for the host environment's resource context before TTAdSdk.init.
        context = AdSdk.getEnvironment().getResContext(context);
        // Attempt index 0 marks the first try; the index is appended to the stats event names.
        initImpl(context, buildAppConfig(config), fileProvider, 0);

    }

    private void initImpl(Context context, TTAdConfig config, final IFileProviderImpl fileProvider, final int retryCount) {
        // Captured per attempt, so the reported duration covers only this attempt and not earlier
        // failed retries.
        final long startTime = System.currentTimeMillis();
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {

            @Override
            public void success() {
                // Elapsed milliseconds for this attempt; the stats event gets it divided by 1000
                // with integer division, so 2500 ms is reported as "2" and anything under one
                // second as "0".
                long endTime = System.currentTimeMillis();
                Log.d("adsdk", retryCount + " csj init success " + (endTime - startTime) + " 毫秒 ");
                // 上报初始化成功及耗时（秒）
                AdStatsFacade.reportEventRaw("csj_init_success" + retryCount, "csj_init", "",
                        String.valueOf((endTime - startTime) / 1000));
                // Marks init done and replays every queued request; each task calls its load
                // method again, which now finds TTAdSdk initialized and proceeds.
                PendingTaskQueue.flushPending();
                // The environment extension hook is posted to the main looper instead of being run
                // inside the library callback.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdSdk.getEnvironment().initSdkExt("csj", fileProvider);

                    }
                }, 0);
            }

            @Override
            public void fail(int code, String msg) {
                // Retries only while the device passes the API level check, the library still
                // reports no success and the attempt index is below RETRY_MAX. Each retry reuses
                // the same context and config after a 100 ms delay. Below API 21 the first failure
                // goes straight to flushing.
                if (isSupportCsj() && !TTAdSdk.isInitSuccess() && retryCount < RETRY_MAX) {
                    // 如果Init出现问题 仍然尝试访问
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            initImpl(context, config, fileProvider, retryCount + 1);
                        }
                    }, 100);
                } else {
                    // Init has finally failed: queued tasks are released so callers waiting on init
                    // are not held indefinitely; getInitStatus then fails them instead of queueing.
                    PendingTaskQueue.flushPending();
                }
                // Every failed attempt reports its own event, including attempts that will be
                // retried; the name carries the attempt index and the value joins code and message
                // with an underscore, e.g. code 40000 with message "x" on attempt 2 gives
                // "csj_init_fail2" and "40000_x".
                AdStatsFacade.reportEventRaw("csj_init_fail" + retryCount, "csj_init", "",
                        code + "_" + msg);
                if (DebugLog.isDebug()) {
                    DebugLog.log(retryCount + " csj init fail " + code + " " + msg);
                }
            }
        });
    }

    /**
     * API 21 is the lowest level at which init is retried and requests are queued; below it an
     * uninitialized library makes every request fail at once.
     */
    private boolean isSupportCsj() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Three outcomes. It returns success when TTAdSdk reports init success. It returns "fail but
     * support" while init is unfinished on a supported device (initDone still false), and callers
     * queue the request. It returns "fail and not support" below API 21 or after the queue was
     * flushed without success, and callers fail with -5438. Each non-success result also reports a
     * stats event.
     */
    private int getInitStatus(AdSourceConfigBase adSourceConfig) {
        // 检查是否初始化成功
        if (!TTAdSdk.isInitSuccess()) {
            if (isSupportCsj() && !PendingTaskQueue.initDone) {
                // Init is still running (or retrying) on a supported device, so callers queue the
                // request instead of failing it.
                AdStatsFacade.reportAdEvent("init_fail_retry", buildAdRequestNative(adSourceConfig));
                return STAT_INIT_FAIL_BUT_SUPPORT;
            } else {
                AdStatsFacade.reportAdEvent("init_no_support", buildAdRequestNative(adSourceConfig));
                return STAT_INIT_FAIL_AND_NOT_SUPPORT;
            }
        } else {
            return STAT_INIT_SUCCESS;
        }
    }

    private TTAdNative mTTAdNative;

    /**
     * Created lazily once and cached on this object, from the application context of whichever
     * context first reaches it; contexts passed on later calls never create another instance.
     */
    private TTAdNative getTTAdNative(Context context) {
        if (mTTAdNative == null) {
            // 创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }
        return mTTAdNative;
    }

    @Override
    public void loadAd(final Context context, final AdSourceConfigBase adSourceConfig,
                       final AdSourceConfigBase tempSourceConfig, final IAdSdkImplement adSdkImplement,
                       final IAdDataListener adDataListener) {
        if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (adDataListener != null) {
                // init失败 后面方法没法调用
                adDataListener.onError(buildAdRequestNative(adSourceConfig),
                        -5438,
                        "csj init not success");
            }
            return;
        } else if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_BUT_SUPPORT) {
            PendingTaskQueue.enqueue(new PendingTaskQueue.PendingTask() {
                @Override
                public boolean execute() {
                    loadAd(context, adSourceConfig, tempSourceConfig, adSdkImplement, adDataListener);
                    return true;
                }
            });
            return;
        }
        Context beforeLoadContext = AdSdk.getEnvironment().beforeLoadAd(context, "csj");
        // The cast requires this implementation to receive only CSJAdSourceConfig; any other
        // subclass throws ClassCastException here.
        CSJAdSourceConfig csjAdSourceConfig = (CSJAdSourceConfig) adSourceConfig;
        // Position type 2 means self-rendered feed; every other value, including unknown ones,
        // falls through to the native request instead of reporting an error.
        if (csjAdSourceConfig.getAdPosType() == 2) {
            // 请求信息流广告
            loadFeedAd(beforeLoadContext, csjAdSourceConfig, adDataListener);
        } else {
            // 请求原生广告
            loadNativeAd(beforeLoadContext, csjAdSourceConfig, adDataListener);
        }
    }

    /**
     * This view-listener path always requests template feed ads, whatever the position type; it is
     * queued or failed the same way as the data-listener path.
     */
    @Override
    public void loadAd(Context context, AdSourceConfigBase adSourceConfig, AdViewListener adViewListener,
            IAdStateListener adStateListener) {
        if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (adViewListener != null) {
                // init失败 后面方法没法调用
                adViewListener.onError(buildAdRequestNative(adSourceConfig),
                        -5438,
                        "csj init not success");
            }
            return;
        } else if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_BUT_SUPPORT) {
            PendingTaskQueue.enqueue(new PendingTaskQueue.PendingTask() {
                @Override
                public boolean execute() {
                    loadAd(context, adSourceConfig, adViewListener, adStateListener);
                    return true;
                }
            });
            return;
        }
        Context beforeLoadContext = AdSdk.getEnvironment().beforeLoadAd(context, "csj");
        CSJAdSourceConfig csjAdSourceConfig = (CSJAdSourceConfig) adSourceConfig;
        // 新模板渲染方式 请求信息流广告
        loadFeedTemplateAd(beforeLoadContext, csjAdSourceConfig, adViewListener, adStateListener);
    }

    /**
     * Jump ads cover reward video, full-screen video and draw feeds; all four supported branches
     * build their slot with buildRewardVideoAdSlot, and any other position type gets -277 through
     * the listener.
     */
    @Override
    public void loadJumpAd(final Context context, final AdSourceConfigBase adSourceConfig,
            final IJumpAdDataListener adDataListener) {
        if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (adDataListener != null) {
                // init失败 后面方法没法调用
                adDataListener.onError(buildAdRequestNative(adSourceConfig),
                        -5438,
                        "csj init not success");
            }
            return;
        } else if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_BUT_SUPPORT) {
            PendingTaskQueue.enqueue(new PendingTaskQueue.PendingTask() {
                @Override
                public boolean execute() {
                    loadJumpAd(context, adSourceConfig, adDataListener);
                    return true;
                }
            });
            return;
        }
        Context beforeLoadContext = AdSdk.getEnvironment().beforeLoadAd(context, "csj");
        if (adSourceConfig.getAdPosType() == 5) {
            CSJAdSourceConfig csjAdSourceConfig = (CSJAdSourceConfig) adSourceConfig;
            AdSlot adSlot = buildRewardVideoAdSlot(csjAdSourceConfig);
            CSJRewardVideoAdRequestListener jumpAdRequestListener = new CSJRewardVideoAdRequestListener(
                    csjAdSourceConfig, adDataListener);
            getTTAdNative(beforeLoadContext).loadRewardVideoAd(adSlot, jumpAdRequestListener);
        } else if (adSourceConfig.getAdPosType() == 105 ||
                adSourceConfig.getAdPosType() == 102) {
            CSJAdSourceConfig csjAdSourceConfig = (CSJAdSourceConfig) adSourceConfig;
            AdSlot adSlot = buildRewardVideoAdSlot(csjAdSourceConfig);
            CSJFullVideoAdRequestListener fullVideoAdRequestListener = new CSJFullVideoAdRequestListener(
                    csjAdSourceConfig, adDataListener);
            getTTAdNative(beforeLoadContext).loadFullScreenVideoAd(adSlot, fullVideoAdRequestListener);
        } else if (adSourceConfig.getAdPosType() == 106) {
            CSJAdSourceConfig csjAdSourceConfig = (CSJAdSourceConfig) adSourceConfig;
            AdSlot adSlot = buildRewardVideoAdSlot(csjAdSourceConfig);
            CSJDrawTempAdListener drawTempAdListener = new CSJDrawTempAdListener(adDataListener,
                    csjAdSourceConfig);
            getTTAdNative(beforeLoadContext).loadExpressDrawFeedAd(adSlot, drawTempAdListener);
        } else if (adSourceConfig.getAdPosType() == 107) {
            CSJAdSourceConfig csjAdSourceConfig = (CSJAdSourceConfig) adSourceConfig;
            AdSlot adSlot = buildRewardVideoAdSlot(csjAdSourceConfig);
            CSJDrawSelfAdListener drawSelfAdListener = new CSJDrawSelfAdListener(adDataListener,
                    csjAdSourceConfig);
            getTTAdNative(beforeLoadContext).loadDrawFeedAd(adSlot, drawSelfAdListener);
        } else {
            if (adDataListener != null) {
                // 没有对应AdPosType
                adDataListener.onError(buildAdRequestNative(adSourceConfig),
                        -277,
                        "不支持的AdPosType");
            }
        }

    }

    /**
     * Position type 3 reports render type 2; every other type reports 1.
     */
    @Override
    public int getAdRenderType(AdSourceConfigBase adSourceConfig) {
        return adSourceConfig.getAdPosType() == 3 ? 2 : 1;
    }

    /**
     * 创建激励视频广告的广告位
     */
    private AdSlot buildRewardVideoAdSlot(CSJAdSourceConfig csjAdSourceConfig) {
        int width = 320;
        if (csjAdSourceConfig.getAdWidth() > 0) {
            width = csjAdSourceConfig.getAdWidth();
        }
        int height = 640;
        if (csjAdSourceConfig.getAdHeight() > 0) {
            height = csjAdSourceConfig.getAdHeight();
        }
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(csjAdSourceConfig.getCodeId())
                .setSupportDeepLink(csjAdSourceConfig.isSupportDeepLink())
                .setImageAcceptedSize(1080, 1920)
                .setDownloadType(csjAdSourceConfig.isLimitRegion() ? 1 : 0)
                .setExpressViewAcceptedSize(width, height)
                .setOrientation(csjAdSourceConfig.getOrientation());
        if (!TextUtils.isEmpty(csjAdSourceConfig.getMediaExtra())) {
            adSlotBuilder.setMediaExtra(csjAdSourceConfig.getMediaExtra());
        }
        return adSlotBuilder.build();
    }

    /**
     * Uses native type 1, while the interstitial native branch uses 2; the configured width and
     * height go straight into the image size with no defaults.
     */
    private void loadNativeAd(Context beforeLoadContext, final CSJAdSourceConfig csjAdSourceConfig,
            final IAdDataListener adDataListener) {
        int w = csjAdSourceConfig.getAdWidth();
        int h = csjAdSourceConfig.getAdHeight();
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(csjAdSourceConfig.getCodeId())
                .setSupportDeepLink(csjAdSourceConfig.isSupportDeepLink())
                .setAdCount(csjAdSourceConfig.getAdCount())
                .setNativeAdType(1)
                .setDownloadType(csjAdSourceConfig.isLimitRegion() ? 1 : 0)
                .setImageAcceptedSize(w, h);
        AdSlot nativeAdSlot = adSlotBuilder.build();
        CSJNativeAdListener nativeAdListener = new CSJNativeAdListener(adDataListener, csjAdSourceConfig);
        getTTAdNative(beforeLoadContext).loadNativeAd(nativeAdSlot, nativeAdListener);
    }

    /**
     * 加载信息流广告信息（自渲染）
     */
    private void loadFeedAd(Context context, final CSJAdSourceConfig csjAdSourceConfig,
            final IAdDataListener adDataListener) {
        // 创建广告位置
        int w = csjAdSourceConfig.getAdWidth();
        int h = csjAdSourceConfig.getAdHeight();
        // Unlike the template path, deep link support follows the config here and no express size
        // is set.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(csjAdSourceConfig.getCodeId())
                .setSupportDeepLink(csjAdSourceConfig.isSupportDeepLink())
                .setAdCount(csjAdSourceConfig.getAdCount())
                .setDownloadType(csjAdSourceConfig.isLimitRegion() ? 1 : 0)
                .setImageAcceptedSize(w, h);
        AdSlot adSlot = adSlotBuilder.build();
        CSJFeedAdListener advertLoader = new CSJFeedAdListener(adDataListener, csjAdSourceConfig);
        getTTAdNative(context).loadFeedAd(adSlot, advertLoader);
    }

    private void loadFeedTemplateAd(Context context, final CSJAdSourceConfig csjAdSourceConfig,
                                    final AdViewListener listener, final IAdStateListener adStateListener) {
        // 创建广告位置
        float w = csjAdSourceConfig.getAdWidth();
        float h = csjAdSourceConfig.getAdHeight();
        // With auto template height the express view is requested with height 0, while the image
        // size below still gets the configured height; e.g. 360 by 200 with auto on gives express
        // 360 by 0 and image 360 by 200.
        if (csjAdSourceConfig.isTemplateAuto()) {
            h = 0;
        }
        // Deep link support is forced on, ignoring the config flag.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(csjAdSourceConfig.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(csjAdSourceConfig.getAdCount())
                .setDownloadType(csjAdSourceConfig.isLimitRegion() ? 1 : 0)
                .setExpressViewAcceptedSize(w, h)
                .setImageAcceptedSize(csjAdSourceConfig.getAdWidth(), csjAdSourceConfig.getAdHeight());
        AdSlot adSlot = adSlotBuilder.build();
        CSJNativeAdExpressListener advertLoader = new CSJNativeAdExpressListener(listener, adStateListener, csjAdSourceConfig);
        getTTAdNative(context).loadNativeExpressAd(adSlot, advertLoader);
    }

    /**
     * Dispatches on position type: 101 is self-rendered native (native type 2), 7 is an
     * interaction template, 102 is full-screen video and 1 or 3 is a native template adapted to
     * interstitial; any other type gets -277.
     */
    @Override
    public void requestInterstitialAd(final Context context, final AdSourceConfigBase adSourceConfig,
            final IInterstitialAdDataInnerListener adDataListener,
            final IAdStateListener adInterstitialListener) {

        if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (adDataListener != null) {
                // init失败 后面方法没法调用
                adDataListener.onError(buildAdRequestNative(adSourceConfig),
                        -5438,
                        "csj init not success");
            }
            return;
        } else if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_BUT_SUPPORT) {
            PendingTaskQueue.enqueue(new PendingTaskQueue.PendingTask() {
                @Override
                public boolean execute() {
                    requestInterstitialAd(context, adSourceConfig, adDataListener,
                            adInterstitialListener);
                    return true;
                }
            });
            return;
        }
        Context beforeLoadContext = AdSdk.getEnvironment().beforeLoadAd(context, "csj");
        if (adSourceConfig.getAdPosType() == 101) {
            // 原生自渲染方式
            int w = adSourceConfig.getAdWidth();
            int h = adSourceConfig.getAdHeight();
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(adSourceConfig.getCodeId())
                    .setDownloadType(adSourceConfig.isLimitRegion() ? 1 : 0)
                    .setNativeAdType(2)
                    .setAdCount(adSourceConfig.getAdCount())
                    .setImageAcceptedSize(w, h);
            AdSlot adSlot = adSlotBuilder.build();
            CSJInterstitialAdNativeAdListener nativeAdListener = new CSJInterstitialAdNativeAdListener(
                    adDataListener, (CSJAdSourceConfig) adSourceConfig);
            getTTAdNative(beforeLoadContext).loadNativeAd(adSlot, nativeAdListener);
        } else if (adSourceConfig.getAdPosType() == 7) {
            // 广告交互 模板广告
            float w = adSourceConfig.getAdWidth() > 0 ? adSourceConfig.getAdWidth() : 300;
            float h = adSourceConfig.getAdHeight() > 0 ? adSourceConfig.getAdHeight() : 450;
            if (DebugLog.isDebug()) {
                DebugLog.log(
                        "后台配置的模板广告视图的大小: " + "宽度(dp) = " + w + " 高度(dp) = " + h);
            }
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(adSourceConfig.getCodeId())
                    .setSupportDeepLink(true)
                    .setDownloadType(adSourceConfig.isLimitRegion() ? 1 : 0)
                    .setAdCount(adSourceConfig.getAdCount())
                    .setExpressViewAcceptedSize(w, h);
            AdSlot adSlot = adSlotBuilder.build();
            CSJInterstitialAdExpressAdListener expressAdListener = new CSJInterstitialAdExpressAdListener(
                    adDataListener, adInterstitialListener, (CSJAdSourceConfig) adSourceConfig);
            getTTAdNative(beforeLoadContext)
                    .loadInteractionExpressAd(adSlot, expressAdListener);
        } else if (adSourceConfig.getAdPosType() == 102) {
            // Defaults here are 500 by 500, and portrait orientation (1) is fixed instead of taken
            // from the config as in buildRewardVideoAdSlot.
            float w = adSourceConfig.getAdWidth() > 0 ? adSourceConfig.getAdWidth() : 500;
            float h = adSourceConfig.getAdHeight() > 0 ? adSourceConfig.getAdHeight() : 500;
            if (DebugLog.isDebug()) {
                DebugLog.log(
                        "AD_POS_TYPE_INTERACTION_MERGE 模板广告视图的大小: " + "宽度(dp) = " + w + " 高度(dp) = " + h);
            }
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(adSourceConfig.getCodeId())
                    .setSupportDeepLink(true)
                    .setDownloadType(adSourceConfig.isLimitRegion() ? 1 : 0)
                    .setAdCount(adSourceConfig.getAdCount())
                    .setExpressViewAcceptedSize(w, h)
                    // 默认竖屏
                    .setOrientation(1);
            AdSlot adSlot = adSlotBuilder.build();
            CSJFullScreenVideoAdListener fullScreenVideoAddListener = new CSJFullScreenVideoAdListener(
                    adDataListener, adInterstitialListener, (CSJAdSourceConfig) adSourceConfig);
            getTTAdNative(beforeLoadContext)
                    .loadFullScreenVideoAd(adSlot, fullScreenVideoAddListener);
        } else if (adSourceConfig.getAdPosType() == 1 ||
                adSourceConfig.getAdPosType() == 3) {
            float w = adSourceConfig.getAdWidth();
            float h = adSourceConfig.getAdHeight();
            // Same auto-height rule as loadFeedTemplateAd: express height becomes 0 while the
            // image size keeps the configured height.
            if (adSourceConfig.isTemplateAuto()) {
                h = 0;
            }
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(adSourceConfig.getCodeId())
                    .setSupportDeepLink(true)
                    .setAdCount(adSourceConfig.getAdCount())
                    .setDownloadType(adSourceConfig.isLimitRegion() ? 1 : 0)
                    .setExpressViewAcceptedSize(w, h)
                    .setImageAcceptedSize(adSourceConfig.getAdWidth(), adSourceConfig.getAdHeight());
            AdSlot adSlot = adSlotBuilder.build();
            CSJTempAdToInterListener advertLoader = new CSJTempAdToInterListener(adDataListener,
                    adInterstitialListener, adSourceConfig);
            // Only this branch passes the caller's context instead of beforeLoadContext; once
            // mTTAdNative is cached, the context passed here has no effect.
            getTTAdNative(context).loadNativeExpressAd(adSlot, advertLoader);
        } else {
            if (adDataListener != null) {
                adDataListener.onError(buildAdRequestNative(adSourceConfig),
                        -277,
                        "不支持的AdPosType");
            }
        }

    }

    @Override
    public void loadSplashAd(final Context context, final AdSourceConfigBase adSourceConfig, final ViewGroup container,
            final ISplashAdStateListener splashAdStateListener) {
        if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_AND_NOT_SUPPORT) {
            if (splashAdStateListener != null) {
                // init失败 后面方法没法调用
                splashAdStateListener.onError(buildAdRequestNative(adSourceConfig),
                        -5438,
                        "csj init not success");
            }
            return;
        } else if (getInitStatus(adSourceConfig) == STAT_INIT_FAIL_BUT_SUPPORT) {
            PendingTaskQueue.enqueue(new PendingTaskQueue.PendingTask() {
                @Override
                public boolean execute() {
                    loadSplashAd(context, adSourceConfig, container, splashAdStateListener);
                    return true;
                }
            });
            return;
        }
        Context beforeLoadContext = AdSdk.getEnvironment().beforeLoadAd(context, "csj");
        // The container is handed to the host environment before the slot is built and the load is
        // requested.
        AdSdk.getEnvironment().hookRootViewBase(context, container);
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(adSourceConfig.getCodeId())
                .setSupportDeepLink(adSourceConfig.isSupportDeepLink());
        // The image size is set only when both dimensions are positive; if either is zero or
        // negative, none is set.
        if (adSourceConfig.getAdWidth() > 0 && adSourceConfig.getAdHeight() > 0) {
            adSlotBuilder.setImageAcceptedSize(adSourceConfig.getAdWidth(), adSourceConfig.getAdHeight());
        }
        // Splash button type 2 is requested for position type 201 or for limit-region configs;
        // otherwise the builder's setting is left untouched.
        if (adSourceConfig.getAdPosType() == 201 || adSourceConfig.isLimitRegion()) {
            adSlotBuilder.setSplashButtonType(2);
        }
        AdSlot adSlot = adSlotBuilder.build();
        CSJSplashAdListener splashAdListener = new CSJSplashAdListener(splashAdStateListener,
                (CSJAdSourceConfig) adSourceConfig);
        // The wait limit comes from the source config; when it runs out, the adapter's onTimeout
        // reports -5433.
        getTTAdNative(beforeLoadContext).loadSplashAd(adSlot, splashAdListener,
                adSourceConfig.getSplashTimeout());
    }

    @Override
    public void destroy() {
    }

    /**
     * Adapts the load stage of a splash request. Errors and timeouts go to onError, and a loaded
     * ad is wrapped into a view and passed to onAdLoad. The adapter also acts as the
     * IAdRequestNative that identifies the request in those callbacks.
     */
    private class CSJSplashAdListener implements TTAdNative.SplashAdListener, IAdRequestNative {
        private ISplashAdStateListener listener;
        private CSJAdSourceConfig csjAdSourceConfig;

        public CSJSplashAdListener(ISplashAdStateListener listener,
                CSJAdSourceConfig csjAdSourceConfig) {
            this.listener = listener;
            this.csjAdSourceConfig = csjAdSourceConfig;
        }

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onError(this, code, message);
            }
        }

        @Override
        public void onTimeout() {
            if (listener != null) {
                listener.onError(this,
                        -5433,
                        "timeout");
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            // With no listener the loaded ad is dropped, so no interaction listener is attached
            // and nothing is shown.
            if (listener != null) {
                ad.setSplashInteractionListener(new SplashInteractionListener(listener,
                        csjAdSourceConfig));
                // The splash view fills a new FrameLayout built on the SDK-wide context; the CWS
                // overlay is added after it, so it is drawn above the splash view.
                FrameLayout frameLayout = new FrameLayout(AdSdk.getContext());
                frameLayout.addView(ad.getSplashView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (csjAdSourceConfig.isCWS()) {
                    CwsAdView cwsAdView = new CwsAdView(AdSdk.getContext(), csjAdSourceConfig);
                    frameLayout.addView(cwsAdView);
                }
                // The listener receives the wrapping FrameLayout, not the raw splash view.
                listener.onAdLoad(this, frameLayout);
            }
        }

        /**
         * These IAdRequestNative getters tolerate a null config: null ids, 0 eCPM and not bidding.
         */
        @Override
        public String getCodeId() {
            if (csjAdSourceConfig == null) {
                return null;
            }
            return csjAdSourceConfig.getCodeId();
        }

        @Override
        public String getSceneId() {
            if (csjAdSourceConfig != null) {
                return csjAdSourceConfig.getSceneId();
            }
            return null;
        }

        @Override
        public float getECpm() {
            return csjAdSourceConfig == null ? 0.0f : csjAdSourceConfig.getECpm();
        }

        @Override
        public boolean isBidding() {
            return csjAdSourceConfig != null && csjAdSourceConfig.isBidding();
        }

        @Override
        public String getAdProvider() {
            return "csj";
        }
    }

    /**
     * Adapts the show stage of a splash ad: clicks and shows are forwarded, while skip and
     * time-over each fire their own callback and then onADDismissed, so a dismissal is reported on
     * either ending.
     */
    private class SplashInteractionListener implements TTSplashAd.AdInteractionListener, IAdRequestNative {
        private ISplashAdStateListener listener;
        private CSJAdSourceConfig adSourceConfig;

        public SplashInteractionListener(ISplashAdStateListener listener,
                CSJAdSourceConfig csjAdSourceConfig) {
            this.listener = listener;
            this.adSourceConfig = csjAdSourceConfig;
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (LogConfig.debug) {
                DebugLog.log("[onAdClicked]");
            }
            if (listener != null) {
                listener.onADClicked(this);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (LogConfig.debug) {
                DebugLog.log("[onAdShow]");
            }
            if (listener != null) {

                listener.onAdShow(this, view);
            }
        }

        @Override
        public void onAdSkip() {
            if (LogConfig.debug) {
                DebugLog.log("[onAdSkip]");
            }
            if (listener != null) {
                listener.onAdSkip(this);
                listener.onADDismissed(this);
            }
        }

        @Override
        public void onAdTimeOver() {
            if (LogConfig.debug) {
                DebugLog.log("[onAdTimeOver]");
            }
            if (listener != null) {
                listener.onAdTimeOver(this);
                listener.onADDismissed(this);
            }
        }

        @Override
        public String getCodeId() {
            if (adSourceConfig == null) {
                return null;
            }
            return adSourceConfig.getCodeId();
        }

        @Override
        public String getSceneId() {
            if (adSourceConfig != null) {
                return adSourceConfig.getSceneId();
            }
            return null;
        }

        @Override
        public float getECpm() {
            return adSourceConfig == null ? 0.0f : adSourceConfig.getECpm();
        }

        @Override
        public boolean isBidding() {
            return adSourceConfig != null && adSourceConfig.isBidding();
        }

        @Override
        public String getAdProvider() {
            return "csj";
        }
    }

    /**
     * The OAID reaches the library through a custom controller backed by IdentifierHelper. Most
     * other settings come from the app config; the title bar theme and the direct download network
     * types are fixed values passed as they are.
     */
    private static TTAdConfig buildAppConfig(AdAppConfigBase config) {
        TTCustomController csjCC = new TTCustomController() {
            @Override
            public String getDevOaid() {
                return IdentifierHelper.getOaid();
            }
        };
        return new TTAdConfig.Builder()
                .appId(config.getAppKey())
                .useTextureView(config.isUseTextureView())
                .appName(config.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(config.isAllowShowNotify())

                .allowShowPageWhenScreenLock(config.isAllowShowPageWhenScreenLock())
                .debug(config.isDebug())
                .directDownloadNetworkType(4, 4)
                .supportMultiProcess(config.isSupportMultiProcess())
                .customController(csjCC)
                .build();
    }
}
