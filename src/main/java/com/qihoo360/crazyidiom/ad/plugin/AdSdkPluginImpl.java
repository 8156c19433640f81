/*
 * Adapts the AdHelper singleton to the AdProvider interface. It covers initialization, cache
 * queries and three load paths: preload, native and interstitial. Each load path gives AdHelper a
 * StatCallback that receives an event name and a parameter map. The callback matches the event
 * string and forwards to the caller's listener on the main thread, via HandlerUtils.runOnUiThread
 * for preload and native or via the shared main-looper handler for interstitial. Map values are
 * cast directly (for example the error code to int), so their runtime types must match those
 * casts.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import fenvinix.AdCacheData;
import fenvinix.ForegroundUtils;

import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdLoadListener;
import com.qihoo360.crazyidiom.ad.AdProvider;
import com.qihoo360.crazyidiom.ad.InterstitialAdEventListener;
import com.qihoo360.crazyidiom.ad.NativeAdEventListener;
import com.qihoo360.crazyidiom.ad.impl.AdStatReporter;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class AdSdkPluginImpl implements AdProvider {
    private static final String TAG = "AdSdkPluginImpl";
    /**
     * Main-thread handler for the interstitial path and RewardAdListener.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context, boolean debug) {
        ForegroundUtils.init(context);
        AdHelper.getInstance().ensureManager();
    }

    @Override
    public void recordShow(Context context, String codeId, String sceneId, int ecpm) {
        AdHelper.getInstance().requestTeamAd(context, codeId, sceneId, ecpm);
    }

    @Override
    public AdCacheData getAdEntry(String clientCodeId) {
        return AdHelper.getInstance().getAdCache(clientCodeId);
    }

    @Override
    public int getAdCount(String clientCodeId, int ecpm) {
        return AdHelper.getInstance().getAdCacheCount(clientCodeId, ecpm);
    }

    @Override
    public void loadAdInternal(Context context, String codeId, int adNum, int minCpm, AdLoadListener listener) {
        // Load results arrive as events on this callback rather than as a return value, and a
        // single preload can produce several events.
        AdHelper.getInstance().preloadAdView(context, codeId, adNum, minCpm, new AdHelper.StatCallback() {
            @Override
            public void onStat(String event, Map<String, Object> params) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, " preloadAd onStat " + codeId + " " + event + " " + params);
                }
                if (listener != null) {
                    // The listener is always called from inside this runnable, never directly from
                    // the callback thread.
                    HandlerUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Object obj = params.get("code");
                            int errorcode;
                            Object adNumber = params.get("adNum");
                            // A missing "error_msg" gives null, which is passed on as the message.
                            String errormsg = (String) params.get("error_msg");
                            AdInfo adInfo = new AdInfo(params);
                            if (TextUtils.equals("onError", event)) {
                                // The preload path reads its error code from "code", while the
                                // native and interstitial paths read "error_code". A missing code
                                // becomes 0, so {"code": 40004} reports 40004 and an absent key
                                // reports 0. A non-Integer value throws ClassCastException inside
                                // the runnable.
                                errorcode = obj != null ? (int) obj : 0;
                                listener.onAdLoadFailed(adInfo, errorcode, errormsg);
                            } else if (TextUtils.equals("onCacheSuccess", event)) {
                                // A missing "adNum" is reported as 0 ads. Events other than
                                // onError, onCacheSuccess and onFinish are dropped without calling
                                // the listener.
                                listener.onAdPreloaded(adInfo, adNumber != null ? (int) adNumber : 0);
                            } else if (TextUtils.equals("onFinish", event)) {
                                listener.onAdLoaded(adInfo, adNumber != null ? (int) adNumber : 0);
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public void loadNativeAd(Context context, String codeId, NativeAdEventListener listener) {
        AdHelper.getInstance().loadNormalAd(context, codeId, new AdHelper.StatCallback() {
            @Override
            public void onStat(String event, Map<String, Object> params) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "loadNormalAd onStat 1 " + codeId + " " + event + " " + params);
                }
                if (listener != null) {
                    HandlerUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Object errorcode = params.get("error_code");
                            String errorMsg = (String) params.get("error_msg");
                            AdInfo adInfo = new AdInfo(params);
                            if (TextUtils.equals("onError", event)) {
                                listener.onAdError(adInfo, errorcode != null ? (int) errorcode : 0, errorMsg);
                            } else if (TextUtils.equals("onAdLoad", event)) {
                                // Unchecked cast: "adView" must hold a List of View, or
                                // ClassCastException is thrown on the main thread.
                                List<View> adList = (List<View>) params.get("adView");
                                if (adList != null && adList.size() > 0) {
                                    // Only the first view gets the event listener, but the whole
                                    // list is handed to onAdLoaded.
                                    final View view = adList.get(0);
                                    // 监听广告view的各种事件
                                    AdHelper.getInstance().setAllStatListener(view, new AdHelper.StatCallback() {
                                        @Override
                                        public void onStat(String event2, Map<String, Object> params2) {
                                            if (LogUtils.isDebug()) {
                                                LogUtils.debug(TAG, "loadNormalAd onStat 2 " + codeId + " " + event2 + " " + params2);
                                            }
                                            AdInfo adInfo2 = new AdInfo(params2);
                                            // Empty event names and any name other than show,
                                            // click_ad or click_close are ignored.
                                            if (!TextUtils.isEmpty(event2)) {
                                                if (TextUtils.equals("show", event2)) {
                                                    listener.onAdShow(adInfo2);
                                                } else if (TextUtils.equals("click_ad", event2)) {
                                                    listener.onAdClick(adInfo2);
                                                } else if (TextUtils.equals("click_close", event2)) {
                                                    listener.onAdClosed(adInfo2);
                                                }
                                            }
                                        }
                                    });
                                    // 回调可以添加到页面的广告view
                                    listener.onAdLoaded(adInfo, adList);
                                } else {
                                    // A missing or empty view list is turned into an error with
                                    // code -6578 and message "no view", so the listener still gets
                                    // an outcome.
                                    listener.onAdError(adInfo, -6578, "no view");
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadInterstitialAd(Context context, String codeId, InterstitialAdEventListener listener) {
        AdHelper.getInstance().requestInterstitialAd(context, codeId, (event, params) -> {
            // With no listener or no event name, the event is only logged and dropped.
            if (listener == null || TextUtils.isEmpty(event)) {
                LogUtils.warn(TAG, "onStat: error params return", null);
                return;
            }

            final String adProvider = (String) params.get("adProveder");
            final String codeId1 = (String) params.get("codeId");
            AdInfo adInfo = new AdInfo(params);
            // Tags every interstitial AdInfo with request type "3"; the rewarded path in
            // RewardAdListener uses "1".
            adInfo.requestType = String.valueOf(3);

            switch (event) {
                case "onAdLoaded": {// 广告加载成功
                    // The wrapper captures this event's params map, so show and destroy both act
                    // on the SDK object stored there under "adNative".
                    IInterstitialAdNative iian = new IInterstitialAdNative() {
                        private Method showMethod;
                        private Method destroyMethod;
                        @Override
                        public void show(Activity activity, Bundle bundle) {
                            try {
                                Object adNative = params.get("adNative");
                                // The reflected Method is looked up once per wrapper and reused.
                                // getDeclaredMethod only finds methods declared on the runtime
                                // class itself, not inherited ones.
                                if (showMethod == null) {
                                    showMethod = adNative.getClass().getDeclaredMethod("show", Activity.class, Bundle.class);
                                    showMethod.setAccessible(true);
                                }
                                showMethod.invoke(adNative, activity, bundle);
                            } catch (Exception e) {
                                LogUtils.error(TAG, "showInterstitialAd error" ,e);
                                AdStatReporter.reportAdEventWithSource(
                                        "show_error_0", codeId, codeId, new AdInfo(String.valueOf(3)));
                            }
                        }

                        @Override
                        public void destroy() {
                            try {
                                Object adNative = params.get("adNative");
                                if (destroyMethod == null) {
                                    destroyMethod = adNative.getClass().getDeclaredMethod("destroy");
                                    destroyMethod.setAccessible(true);
                                }
                                destroyMethod.invoke(adNative);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Callbacks are posted to the main-thread handler.
                    handler.post(() -> listener.onInterstitialLoaded(adInfo, iian));
                    break;
                }
                case "onError": {// 加载失败
                    handler.post(() -> {
                        Object error_code = params.get("error_code");
                        // A missing "error_code" falls back to -61001.
                        int errorCode = error_code != null ? (int) error_code : -61001;
                        listener.onAdError(adInfo, errorCode, (String) params.get("error_msg"));
                    });
                    break;
                }
                case "onAdClosed": {
                    handler.post(() ->listener.onAdClosed(adInfo));
                    break;
                }
                // Both event spellings lead to the same onAdClick call.
                case "onAdCreativeClick":
                case "onADClicked": {
                    handler.post(() -> listener.onAdClick(adInfo));
                    break;
                }
                case "onAdShow": {
                    handler.post(() ->listener.onAdShow(adInfo));
                    break;
                }
                // Unrecognised events are logged and produce no listener call.
                default: {
                    LogUtils.warn(TAG, "onStat: event = " + event, null);
                }
            }
        });
    }

}
