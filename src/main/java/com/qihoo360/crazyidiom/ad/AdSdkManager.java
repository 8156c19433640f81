package com.qihoo360.crazyidiom.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import fenvinix.AdCacheData;
import fenvinix.AdCallbackAdapter;

import com.qihoo360.crazyidiom.ad.impl.AdStatReporter;
import com.qihoo360.crazyidiom.ad.ui.RewardAdDebugAty;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.List;

/**
 * 应用里所有广告的入口：按场景加载信息流、插屏，播放激励视频，预加载和查询缓存。
 * 广告开关关闭（或还没 init）时不请求广告，直接走调用方的出错分支。场景名先按 AdSceneHelper 的映射换成广告场景。
 */
public class AdSdkManager {
    /**
     * 广告开关关闭时报给调用方的错误码
     */
    public static final int ERROR_AD_OFF = -6001;
    /**
     * Eager singleton; there is only one instance per process.
     */
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private boolean adSwitchOn;
    private AdProvider provider;
    private Context context;

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * 广告总开关。不通知 AdCallbackAdapter.callback：它的 isOpen 是“有广告正开着”，
     * 程序据此暂停语音播报、不弹开屏；用总开关通知会让开着广告的程序永远不播语音。
     */
    public void setAdSwitchOn(final boolean on) {
        // Defaults to false, so no ad is requested until this is on and init has run.
        adSwitchOn = on;
    }

    public void init(Context context, boolean debug) {
        // The application context is kept so no Activity is held. The provider still receives the
        // context as passed.
        this.context = context.getApplicationContext();
        // Each init replaces the provider with a new AdServiceImpl.
        provider = new AdServiceImpl();
        provider.init(context, debug);
    }

    private boolean isOn() {
        // Both are required. A missing provider is handled the same as the switch being off.
        return adSwitchOn && provider != null;
    }

    private static String realScene(String scene) {
        // Unmapped scenes pass through unchanged.
        String mapped = AdSceneHelper.sceneMap.get(scene);
        return mapped != null ? mapped : scene;
    }

    /**
     * Carries the caller's scene name, not the mapped one.
     */
    private static AdInfo offInfo(String scene) {
        return new AdInfo(null, null, scene);
    }

    public boolean hasAd(String scene) {
        return isOn() && provider.getAdCount(realScene(scene), 2) > 0;
    }

    public AdCacheData getAdEntry(String scene) {
        return isOn() ? provider.getAdEntry(realScene(scene)) : null;
    }

    /**
     * 激励视频的场景有广告展示过，补充该场景的缓存
     */
    public void recordSceneShown(int adType) {
        if (isOn()) {
            // Always uses the reward scene with the fixed code id "scene_shown", whatever scene
            // actually showed.
            provider.recordShow(context, "scene_shown", realScene(AdSceneHelper.getRewardSceneId()), adType);
        }
    }

    public void loadVideoAd(Activity activity, String scene, int adCount, AdLoadListener listener) {
        // The ad type (1 here, 3 for interstitial, 0 for scene ads) goes into the provider's
        // modeId argument.
        preload(activity, scene, 1, adCount, listener);
    }

    public void loadInterstitialAdForScene(Activity activity, String scene, int adCount, AdLoadListener listener) {
        preload(activity, scene, 3, adCount, listener);
    }

    public void loadAdForScene(Activity activity, String scene, int adCount, AdLoadListener listener) {
        preload(activity, scene, 0, adCount, listener);
    }

    private void preload(Activity activity, String scene, int adType, int adCount, AdLoadListener listener) {
        if (isOn()) {
            provider.loadAdInternal(activity, realScene(scene), adType, adCount, listener);
        } else if (listener != null) {
            listener.onAdLoadFailed(offInfo(scene), ERROR_AD_OFF, "ad off");
        }
    }

    public void loadNativeAd(Context context, String scene, NativeAdEventListener listener) {
        if (isOn()) {
            provider.loadNativeAd(context, realScene(scene), listener);
        } else {
            // When off, the error is delivered at once on the calling thread.
            listener.onAdError(offInfo(scene), ERROR_AD_OFF, "ad off");
        }
    }

    public void loadInterstitialAd(Activity activity, String scene, InterstitialAdEventListener listener) {
        if (isOn()) {
            // Wrapped so the global listener hears about show and close.
            provider.loadInterstitialAd(activity, realScene(scene), new InterstitialWatcher(listener));
        } else {
            listener.onAdError(offInfo(scene), ERROR_AD_OFF, "ad off");
        }
    }

    /**
     * 播放激励视频：加载到就在 activity 上播放。调试模式下（广告日志打开）改开奖励广告调试页，由测试者选成功或失败。
     */
    public void showRewardAd(Activity activity, String scene, JumpAdEventListener listener) {
        // A null activity is reported with the same ERROR_AD_OFF code.
        if (!isOn() || activity == null) {
            listener.onAdError(offInfo(scene), ERROR_AD_OFF, "ad off");
            return;
        }
        JumpAdEventListener player = new RewardPlayer(activity, scene, listener);
        if (LogConfig.debug) {
            // A static field holds the player for the debug page, so a second call replaces the
            // first before it is used. The ad SDK is not called in this mode.
            RewardAdDebugAty.adManager = player;
            // The extra carries the unmapped scene.
            activity.startActivity(new Intent(activity, RewardAdDebugAty.class).putExtra("sceneId", scene));
            return;
        }
        // Both listeners forward to the same player, so data and state events reach the caller
        // through one object.
        JumpAdDataListener dataListener = new JumpAdDataListener();
        dataListener.callback = player;
        JumpAdStateListener stateListener = new JumpAdStateListener();
        stateListener.callback = player;
        // This calls AdSdk directly, not the provider.
        AdSdk.loadJumpAd(activity, realScene(scene), dataListener, stateListener);
    }

    /**
     * 激励视频看完（关闭）报 onAdComplete，失败报 onError
     */
    public void showAd(Activity activity, String scene, final AdCallbackAdapter listener) {
        // Only close and error are forwarded. Close is reported as completion whether or not
        // onVideoComplete or onReward came first.
        showRewardAd(activity, scene, new AdCallbackAdapter() {
            @Override
            public void onAdClosed(AdInfo adInfo) {
                listener.onAdComplete(adInfo);
            }

            @Override
            public void onAdError(AdInfo adInfo, int errorCode, String msg) {
                listener.onError(adInfo, errorCode, msg);
            }
        });
    }

    /**
     * 告诉全局广告监听有广告打开或关闭（应用据此暂停语音播报、不弹开屏）
     */
    private static void notifyAdOpen(boolean open) {
        // With no global listener registered, open and close go unreported.
        if (AdCallbackAdapter.callback != null) {
            AdCallbackAdapter.callback.onAdSwitch(open);
        }
    }

    /**
     * 把插屏事件转给调用方；插屏展示和关闭时通知全局广告监听
     */
    private static class InterstitialWatcher implements InterstitialAdEventListener {
        private final InterstitialAdEventListener listener;

        InterstitialWatcher(InterstitialAdEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative ad) {
            listener.onInterstitialLoaded(adInfo, ad);
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, List<View> views) {
            listener.onAdLoaded(adInfo, views);
        }

        @Override
        public void onAdError(AdInfo adInfo, int errorCode, String msg) {
            listener.onAdError(adInfo, errorCode, msg);
        }

        @Override
        public void onAdShow(AdInfo adInfo) {
            // The global listener hears "open" before the caller gets onAdShow.
            notifyAdOpen(true);
            listener.onAdShow(adInfo);
        }

        @Override
        public void onAdClick(AdInfo adInfo) {
            listener.onAdClick(adInfo);
        }

        @Override
        public void onDislikeSelected(AdInfo adInfo) {
            listener.onDislikeSelected(adInfo);
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            // The global listener hears "closed" before the caller gets onAdClosed. This pairs
            // with the notify in onAdShow.
            notifyAdOpen(false);
            listener.onAdClosed(adInfo);
        }

        @Override
        public void onDetailShow(AdInfo adInfo) {
            listener.onDetailShow(adInfo);
        }

        @Override
        public void onDetailClick(AdInfo adInfo) {
            listener.onDetailClick(adInfo);
        }

        @Override
        public void onIconClick(AdInfo adInfo) {
            listener.onIconClick(adInfo);
        }
    }

    /**
     * 把激励视频事件转给调用方，加载到的视频立即播放；展示时报 "bus_show"（带价格，应用据此记广告收益）。
     * 视频展示和关闭时通知全局广告监听
     */
    private static class RewardPlayer implements JumpAdEventListener {
        private final Activity activity;
        private final String scene;
        private final JumpAdEventListener listener;

        RewardPlayer(Activity activity, String scene, JumpAdEventListener listener) {
            this.activity = activity;
            this.scene = scene;
            this.listener = listener;
        }

        @Override
        public void onJumpAdLoaded(AdInfo adInfo, IJumpAdNative ad) {
            listener.onJumpAdLoaded(adInfo, ad);
            // Plays right after the caller hears loaded, so the caller must not show the ad again.
            ad.showVideoAd(activity, null);
        }

        @Override
        public void onAdError(AdInfo adInfo, int errorCode, String msg) {
            listener.onAdError(adInfo, errorCode, msg);
        }

        @Override
        public void onAdShow(AdInfo adInfo) {
            // Reports both the caller's scene and the ad's own sceneId, which may differ after
            // scene mapping.
            AdStatReporter.reportAdEventWithSource("bus_show", scene, adInfo.sceneId, adInfo);
            notifyAdOpen(true);
            listener.onAdShow(adInfo);
        }

        @Override
        public void onAdClick(AdInfo adInfo) {
            listener.onAdClick(adInfo);
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            // Pairs with the open notification in onAdShow, so voice playback can resume.
            notifyAdOpen(false);
            listener.onAdClosed(adInfo);
        }

        @Override
        public void onVideoComplete(AdInfo adInfo) {
            listener.onVideoComplete(adInfo);
        }

        @Override
        public void onVideoSkipped(AdInfo adInfo) {
            listener.onVideoSkipped(adInfo);
        }

        @Override
        public void onReward(AdInfo adInfo, boolean verify) {
            listener.onReward(adInfo, verify);
        }
    }
}
