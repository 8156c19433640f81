/*
 * Adapts the GDT ad SDK (com.qq.e) to the mediation layer's AbstractBaseSdkImp contract. init
 * registers the app key with GDTADManager. Each load method first passes the context through
 * AdSdk.getEnvironment().beforeLoadAd, then builds an SDK ad object with a listener adapter and
 * starts the request, so results arrive later through those adapters rather than as return values.
 * The config's ad position type picks the SDK class to use, and unsupported types are reported to
 * the caller's listener with code -277. The two inner listeners turn SDK callbacks into mediation
 * listener calls and write the eCPM and a bidding win/loss callback back onto the shared config
 * object.
 */
package com.sdk.ad.gdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fenvinix.AdDataHolder;
import fenvinix.DebugLog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.AbstractBaseSdkImp;
import com.sdk.ad.base.AdContextHelper;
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
import com.sdk.ad.gdt.bean.GdtFullVideoAdWrapper;
import com.sdk.ad.gdt.bean.GdtRewardVideoAdWrapper;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;
import com.sdk.ad.gdt.listener.BiddingWinLossCallback;
import com.sdk.ad.gdt.listener.FullVideoADListenerWrapper;
import com.sdk.ad.gdt.listener.GDTNativeAdUnifiedListener;
import com.sdk.ad.gdt.listener.GdtTempAdToInterListenerWrapper;
import com.sdk.ad.gdt.listener.RequestRewardVideoADListenerWrapper;
import com.sdk.ad.gdt.listener.UnifiedInterstitialADListenerWrapper;

import java.util.ArrayList;
import java.util.List;

public class GDTAdImpl extends AbstractBaseSdkImp {

    /**
     * Guards init so GDTADManager is initialised at most once per instance; nothing in this class
     * resets it.
     */
    private boolean mInited = false;

    public GDTAdImpl() {
    }

    @Override
    public void init(Context context, AdAppConfigBase appConfig, IFileProviderImpl fileProvider) {
        // The flag is set before the appConfig check, so only the first call is ever acted on. If
        // that first call passes a null config, the manager is not initialised and later calls
        // still return here.
        if (mInited) return;
        mInited = true;
        if (appConfig != null) {
           // The manager is initialised with the environment's resource context, not the caller's
           // context.
           context = AdSdk.getEnvironment().getResContext(context);
            // The key is stored in the static GdtSdkConfig.appKey, so any other code reading that
            // field sees the value from this call.
            GdtSdkConfig.appKey = appConfig.getAppKey();
            GDTADManager.getInstance().initWith(context, GdtSdkConfig.appKey);
        }
    }

    /**
     * Requests self-rendered native ads, which arrive later through GDTNativeAdUnifiedListener
     * wrapping nativeAdListener. req must be a GDTAdSourceConfigBase, or the cast throws
     * ClassCastException before any request is made.
     */
    @Override
    public void loadAd(Context context, AdSourceConfigBase req, AdSourceConfigBase setting,
                       IAdSdkImplement mediationAdSdkSupplier, IAdDataListener nativeAdListener) {
        context = AdSdk.getEnvironment().beforeLoadAd(context, "gdt");
        GDTNativeAdUnifiedListener mAdListener = new GDTNativeAdUnifiedListener(nativeAdListener, (GDTAdSourceConfigBase)req);
        NativeUnifiedAD adManager = new NativeUnifiedAD(context.getApplicationContext(), req.getCodeId(), mAdListener);
        adManager.setVideoPlayPolicy(1);//本次拉回的视频广告，在用户看来是否为自动播放的
        adManager.setVideoADContainerRender(1);
        // getAdCount() is passed straight through as the number of ads requested.
        adManager.loadData(req.getAdCount());
    }

    /**
     * Requests template ads that the SDK renders itself. GDTNativeAdListener.onADLoaded renders
     * the first result, and onRenderSuccess passes the finished view to adViewListener.
     */
    @Override
    public void loadAd(Context context, AdSourceConfigBase config, AdViewListener adViewListener, IAdStateListener adStateListener) {
        context = AdSdk.getEnvironment().beforeLoadAd(context, "gdt");
        GDTNativeAdListener nativeAdListener = new GDTNativeAdListener(adViewListener, adStateListener, config);
        NativeExpressAD adManager = new NativeExpressAD(context.getApplicationContext(), getAdSize(config), config.getCodeId(), nativeAdListener);
        // Autoplay policy 0 with muted autoplay; requestInterstitialAd uses the same option block
        // for its template branch.
        adManager.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        adManager.setVideoPlayPolicy(1);//本次拉回的视频广告，在用户看来是否为自动播放的
        adManager.loadAD(config.getAdCount());
    }

    /**
     * Only fetches the splash ad. adContainer is not given to SplashAD and is used only by
     * hookRootViewBase. Success comes back through GDTSplashADListener.onADLoaded together with
     * the AdDataHolder that wraps the SplashAD.
     */
    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase config, ViewGroup adContainer,
                             ISplashAdStateListener mediationSplashAdInnerListener) {
        Context loadContext = AdSdk.getEnvironment().beforeLoadAd(context, "gdt");
        // Uses the caller's original context, not the one returned by beforeLoadAd.
        AdSdk.getEnvironment().hookRootViewBase(context, adContainer);
        GDTSplashADListener  splashADListener = new GDTSplashADListener(mediationSplashAdInnerListener, config);

        SplashAD splashAD = new SplashAD(AdContextHelper.getAppContext(loadContext),
                config.getCodeId(), splashADListener, 0);
        // Kept before fetchAdOnly so the listener already holds the SplashAD and its AdDataHolder
        // when load callbacks run; onADLoaded dereferences it.
        splashADListener.setSplashAd(splashAD);
        splashAD.fetchAdOnly();
    }

    /**
     * Picks a loader by getAdPosType: 5 builds a RewardVideoAD and 105 a full-screen
     * UnifiedInterstitialAD. Any other value, for example 7, loads nothing and calls onError with
     * -277, but only when a listener was given.
     */
    @Override
    public void loadJumpAd(Context context, AdSourceConfigBase adSourceConfigBase, IJumpAdDataListener mIJumpAdDataListener) {
        context = AdSdk.getEnvironment().beforeLoadAd(context,"gdt");
        GdtRewardVideoAdWrapper rewardVideoAdWrapper = null;
        GdtFullVideoAdWrapper fullVideoAdWrapper = null;
        if (adSourceConfigBase.getAdPosType() == 5) {
            rewardVideoAdWrapper = new GdtRewardVideoAdWrapper(adSourceConfigBase);
            RequestRewardVideoADListenerWrapper listener = new RequestRewardVideoADListenerWrapper(
                    (GDTAdSourceConfigBase) adSourceConfigBase, rewardVideoAdWrapper, mIJumpAdDataListener);

            // Unlike the full-screen branch, this passes the context from beforeLoadAd as it is,
            // without AdContextHelper.getAppContext.
            RewardVideoAD mRewardVideoAD = new RewardVideoAD(context,
                    adSourceConfigBase.getCodeId(), listener, true);
            // The wrapper receives the ad before loadAD, so the listener, which holds the same
            // wrapper, can reach the ad from its callbacks.
            rewardVideoAdWrapper.setRewardVideoAD(mRewardVideoAD);
            mRewardVideoAD.loadAD();
        } else if (adSourceConfigBase.getAdPosType() == 105) {
            fullVideoAdWrapper = new GdtFullVideoAdWrapper(adSourceConfigBase);
            FullVideoADListenerWrapper nativeListenerWrapper = new FullVideoADListenerWrapper(
                    mIJumpAdDataListener, adSourceConfigBase);
            UnifiedInterstitialAD mUnifiedInterstitialAD;
            mUnifiedInterstitialAD =
                    new UnifiedInterstitialAD(AdContextHelper.getAppContext(context),
                             adSourceConfigBase.getCodeId(), nativeListenerWrapper);

            VideoOption.Builder builder = new VideoOption.Builder();
            // The full-screen video plays with sound: neither autoplay nor the detail page is
            // muted, and the autoplay policy is 1.
            builder.setAutoPlayMuted(false).setDetailPageMuted(false).setAutoPlayPolicy(1);
            mUnifiedInterstitialAD.setVideoOption(builder.build());

            // Both links, wrapper to ad and listener to wrapper, are set before loadFullScreenAD,
            // so callbacks can reach the loaded ad through the listener.
            fullVideoAdWrapper.setInterstitialAD(mUnifiedInterstitialAD);
            nativeListenerWrapper.setAdWrapper(fullVideoAdWrapper);
            mUnifiedInterstitialAD.loadFullScreenAD();

        } else {
            if (mIJumpAdDataListener != null) {
                mIJumpAdDataListener.onError(buildAdRequestNative(adSourceConfigBase), -277, "不支持的AdPosType");
            }
        }
    }

    /**
     * Position types 1 and 3, the ones requestInterstitialAd loads as template ads, return 2;
     * every other type returns 1. For example, type 5 gives 1.
     */
    @Override
    public int getAdRenderType(AdSourceConfigBase adSourceConfigBase) {
        if (adSourceConfigBase.getAdPosType() == 1
                || adSourceConfigBase.getAdPosType() == 3) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Routes by position type: 7 loads a UnifiedInterstitialAD, while 1 or 3 load a
     * NativeExpressAD whose template callbacks GdtTempAdToInterListenerWrapper adapts to
     * interstitial ones. Any other type reports -277 to the interstitial listener if one is given.
     */
    @Override
    public void requestInterstitialAd(Context context, AdSourceConfigBase config,
                                      IInterstitialAdDataInnerListener mediationInterstitialAdInnerListener,
                                      IAdStateListener adStateListener) {
        context = AdSdk.getEnvironment().beforeLoadAd(context, "gdt");
        if (config.getAdPosType() == 7) {
            UnifiedInterstitialADListenerWrapper fullVideoAdListenerWrapper = new UnifiedInterstitialADListenerWrapper(
                    mediationInterstitialAdInnerListener, adStateListener, config);
            UnifiedInterstitialAD mUnifiedInterstitialAD;
            mUnifiedInterstitialAD = new UnifiedInterstitialAD(AdContextHelper.getAppContext(context),
                    config.getCodeId(), fullVideoAdListenerWrapper);
            // The listener gets the ad before loadAD, so it already holds it when its callbacks
            // run.
            fullVideoAdListenerWrapper.setInterstitialAD(mUnifiedInterstitialAD);
            mUnifiedInterstitialAD.loadAD();
        } else if (config.getAdPosType() == 1 ||
                config.getAdPosType() == 3) {
            GdtTempAdToInterListenerWrapper nativeAdListener = new GdtTempAdToInterListenerWrapper(
                    mediationInterstitialAdInnerListener, adStateListener, config);
            NativeExpressAD adManager = new NativeExpressAD(context.getApplicationContext(), getAdSize(config), config.getCodeId(),
                    nativeAdListener);
            adManager.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            adManager.setVideoPlayPolicy(1);//本次拉回的视频广告，在用户看来是否为自动播放的
            adManager.loadAD(config.getAdCount());
        } else {
            if (mediationInterstitialAdInnerListener != null) {
                mediationInterstitialAdInnerListener.onError(buildAdRequestNative(config), -277, "不支持的AdPosType");
            }
        }
    }

    /**
     * Copies width and height unchanged from the config, so 640 and 320 give ADSize(640, 320). No
     * defaulting is applied here to zero or negative sizes.
     */
    private ADSize getAdSize(AdSourceConfigBase req) {
        int width = req.getAdWidth();
        int height = req.getAdHeight();
        return new ADSize(width, height);
    }

    /**
     * No state is kept to release: each SDK ad object created here is held only by locals,
     * wrappers and listeners.
     */
    @Override
    public void destroy() {
    }

    /**
     * Bridges NativeExpressAD template callbacks to two targets: load and render results go to an
     * AdViewListener, and show, click and close go to an IAdStateListener. The instance is also
     * the IAdRequestNative sent with every event, and it answers from the config.
     */
    private class GDTNativeAdListener implements NativeExpressAD.NativeExpressADListener, IAdRequestNative {
        private AdViewListener mediationNativeAdInnerListener;
        private IAdStateListener adStateListener;
        private AdSourceConfigBase config;

        public GDTNativeAdListener(AdViewListener mediationNativeAdInnerListener,
                                   IAdStateListener adStateListener, AdSourceConfigBase config) {
            this.mediationNativeAdInnerListener = mediationNativeAdInnerListener;
            this.adStateListener = adStateListener;
            this.config = config;
        }

        @Override
        public String getCodeId() {
            // These getters accept a null config and then return null, 0f or false.
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getSceneId() {
            return config == null ? null : config.getSceneId();
        }

        @Override
        public float getECpm() {
            return config == null ? 0f : config.getECpm();
        }

        @Override
        public boolean isBidding() {
            return config != null && config.isBidding();
        }

        @Override
        public String getAdProvider() {
            return "gdt";
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onADLoaded] size:" + (list == null ? 0 : list.size()));
            }
            // Only the first view is rendered, and only when a view listener exists to receive it.
            // A null or empty list is reported as -5432 "no data" to the view listener alone.
            if (list != null && list.size() > 0) {
                if (mediationNativeAdInnerListener !=null) {
                    list.get(0).render();
                }

            } else {
                if (mediationNativeAdInnerListener != null) {
                    mediationNativeAdInnerListener.onError(this, -5432, "no data");
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            if (LogConfig.debug) {
                // getBoundData() is reached only when debug logging is on, as in the other
                // callbacks.
                DebugLog.log("[GdtAdImpl|onRenderFail] " + nativeExpressADView.getBoundData().getTitle());
            }
            if (mediationNativeAdInnerListener != null) {
                mediationNativeAdInnerListener.onError(this,
                        -5432, "RenderFail!");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onRenderSuccess] " + nativeExpressADView.getBoundData().getTitle());
            }
            if (mediationNativeAdInnerListener != null) {
                List<View> adView = new ArrayList<>();
                // The eCPM and a BiddingWinLossCallback for this view are stored on the shared
                // config before onLoadedView, so both are in place when the mediation side
                // receives the view.
                config.setCpm(nativeExpressADView.getECPM());
                config.setBiddingWinOrLossCallback(new BiddingWinLossCallback(nativeExpressADView));
                adView.add(nativeExpressADView);
                // The listener receives a one-element list holding the rendered template view.
                mediationNativeAdInnerListener.onLoadedView(this, adView);
            }

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onADExposure] " + nativeExpressADView.getBoundData().getTitle());
            }
            if (adStateListener != null) {
                adStateListener.onAdShow(this, nativeExpressADView);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onADClicked] " + nativeExpressADView.getBoundData().getTitle());
            }

            if (adStateListener != null) {
                adStateListener.onADClicked(this, nativeExpressADView);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onADClosed] " + nativeExpressADView.getBoundData().getTitle());
            }
            if (adStateListener != null) {
                adStateListener.onAdClosed(this, nativeExpressADView);
            }
        }

        /**
         * Leaving the app and overlay open or close are only logged; no listener is told about
         * them.
         */
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onADLeftApplication] " + nativeExpressADView.getBoundData().getTitle());
            }
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onADOpenOverlay] " + nativeExpressADView.getBoundData().getTitle());
            }
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onADCloseOverlay] " + nativeExpressADView.getBoundData().getTitle());
            }
        }

        /**
         * The load path reports only to the view listener, but a no-ad result goes to both
         * listeners with -5432. The message joins SDK text and code, so message "x" with code 100
         * becomes "x,code:100".
         */
        @Override
        public void onNoAD(AdError adError) {
            if (LogConfig.debug) {
                DebugLog.log("[GdtAdImpl|onNoAD] errorCode:" + adError.getErrorCode() + ", errorMsg:" + adError.getErrorMsg());
            }
            if (mediationNativeAdInnerListener != null) {
                mediationNativeAdInnerListener.onError(this,
                        -5432, adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }
            if (adStateListener != null) {
                adStateListener.onError(this,
                        -5432, adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }
        }

    }

    /**
     * Adapts splash callbacks; adData wraps the SplashAD and is the object passed to onAdLoad.
     */
    private class GDTSplashADListener implements SplashADListener, IAdRequestNative {
        private ISplashAdStateListener stateListener;
        /**
         * Set by setSplashAd; onADLoaded reads it for the eCPM and bidding callback.
         */
        private SplashAD splashAd;
        private AdSourceConfigBase config;
        /**
         * Wraps the SplashAD once setSplashAd hands it over.
         */
        private AdDataHolder adData = new AdDataHolder();

        public GDTSplashADListener(ISplashAdStateListener stateListener,
                                   AdSourceConfigBase config) {
            this.stateListener = stateListener;
            this.config = config;
        }

        /**
         * Must run before the SDK reports a load, because it also fills adData, the object later
         * passed to onAdLoad.
         */
        public void setSplashAd(SplashAD splashAd) {
            this.splashAd = splashAd;
            adData.setNativeAd(splashAd);
        }

        @Override
        public void onADDismissed() {
            if (stateListener != null) {
                stateListener.onADDismissed(this);
            }
        }

        /**
         * The SDK's own error code and message are passed on unchanged, whereas the template
         * listener replaces the code with -5432.
         */
        @Override
        public void onNoAD(AdError adError) {
            if (stateListener != null) {
                stateListener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        /**
         * Presentation and countdown ticks are not forwarded to the state listener.
         */
        @Override
        public void onADPresent() {
        }

        @Override
        public void onADClicked() {
            if (stateListener != null) {
                stateListener.onADClicked(this);
            }
        }

        @Override
        public void onADTick(long l) {
        }

        @Override
        public void onADExposure() {
            if (stateListener != null) {
                // The splash has no view of its own to report; it shows inside the template.
                stateListener.onAdShow(this, null);
            }
        }

        /**
         * The eCPM and bidding callback go onto the config before onAdLoad, as in the template
         * listener. config and splashAd are dereferenced without null checks, so both must already
         * be set.
         */
        @Override
        public void onADLoaded(long l) {
            config.setCpm(splashAd.getECPM());
            config.setBiddingWinOrLossCallback(new BiddingWinLossCallback(splashAd));
            if (stateListener != null) {
                stateListener.onAdLoad(this, adData);
            }
        }

        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getSceneId() {
            return config == null ? null : config.getSceneId();
        }

        @Override
        public float getECpm() {
            return config == null ? 0f : config.getECpm();
        }

        @Override
        public boolean isBidding() {
            return config != null && config.isBidding();
        }

        @Override
        public String getAdProvider() {
            return "gdt";
        }
    }

}
