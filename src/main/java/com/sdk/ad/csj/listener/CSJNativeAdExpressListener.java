/*
 * Loads a template ad and reports its rendered view to an AdViewListener, while clicks, shows,
 * dislike choices and closes go to an IAdStateListener. Only the first loaded ad is used: it gets
 * its interaction callbacks, then rendering starts. The view is delivered only on render success,
 * wrapped in a centered LinearLayout, after the price is stored as CPM. Once the ad shows, the
 * dislike callback is registered and the shown view is kept, so a later dislike selection can hide
 * it and report a close.
 */
package com.sdk.ad.csj.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.AdContextHelper;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.ArrayList;
import java.util.List;

public class CSJNativeAdExpressListener implements TTAdNative.NativeExpressAdListener, IAdRequestNative {
    private AdViewListener adListener;
    private IAdStateListener stateListener;
    private AdSourceConfigBase config;
    /**
     * Holds the view passed to onAdShow, set only there and only when a state listener exists; it
     * stays null until the ad has shown.
     */
    private View adView;

    public CSJNativeAdExpressListener(AdViewListener adListener, IAdStateListener stateListener, AdSourceConfigBase config) {
        this.adListener = adListener;
        this.stateListener = stateListener;
        this.config = config;
    }

    @Override
    public void onError(int i, String s) {
        if (adListener != null) {
            adListener.onError(this, i, s);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (LogConfig.debug) {
            DebugLog.log("[CSJNativeAdExpressListener|onNativeExpressAdLoad] size:" + (list != null ? list.size() : 0));
        }
        // An empty or null list is reported as error -5432 with no render attempt. With no
        // AdViewListener, a loaded ad is neither bound nor rendered.
        if (list != null && list.size() > 0) {
            if (adListener != null) {
                TTNativeExpressAd ad = list.get(0);
                // Callbacks are attached before render() so the render result has a listener to
                // report to.
                bindAdCallbacks(ad);
                ad.render();
            }
        } else {
            if (adListener != null) {
                adListener.onError(this, -5432, "no data");
            }
        }
    }

    @Override
    public String getCodeId() {
        // Each request-detail getter tolerates a null config, answering null, 0 or false.
        if (config == null) {
            return null;
        }
        return config.getCodeId();
    }

    @Override
    public String getSceneId() {
        return config != null ? config.getSceneId() : null;
    }

    @Override
    public float getECpm() {
        return config == null ? 0 : config.getECpm();
    }

    @Override
    public boolean isBidding() {
        return config != null && config.isBidding();
    }

    /**
     * Sets the express interaction callbacks on the ad; a download listener is also set, but only
     * for ads whose interaction type is download.
     */
    private void bindAdCallbacks(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if (LogConfig.debug) {
                    DebugLog.log("[CSJNativeAdExpressListener|onAdClicked] " + i);
                }
                if (stateListener != null) {
                    stateListener.onADClicked(CSJNativeAdExpressListener.this, view);
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                if (LogConfig.debug) {
                    DebugLog.log("[CSJNativeAdExpressListener|onAdShow] " + i);
                }
                // The dislike callback is bound at show time with the built-in style, which needs
                // the Activity of the express view.
                bindDislike(ad, false);
                if (stateListener != null) {
                    // Stores the shown view so the dislike callback can hide it later.
                    adView = view;
                    stateListener.onAdShow(CSJNativeAdExpressListener.this, view);
                }
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                if (LogConfig.debug) {
                    DebugLog.log("[CSJNativeAdExpressListener|onRenderFail] " + i + s);
                }
                // The SDK's render code and message are only logged; the listener always receives
                // -5432 with a fixed message.
                if (adListener != null) {
                    adListener.onError(CSJNativeAdExpressListener.this, -5432, "RenderFail!");
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (LogConfig.debug) {
                    DebugLog.log("[CSJNativeAdExpressListener|onRenderSuccess] width:" + width + " height:" + height);
                }
                if (adListener != null) {
                    List<View> list = new ArrayList<>();
                    // This local adView shadows the field, so the wrapped view does not replace
                    // the view kept for dislike handling.
                    View adView = ad.getExpressAdView();
                    adView = wrapperLinearLayoutView(adView);
                    list.add(adView);

                    try {
                        // A failed price read (no extra info, no key, not an Integer) is caught
                        // and leaves the CPM as it was; the view is still delivered.
                        int price = (int) ad.getMediaExtraInfo().get("price");
                        config.setCpm(price);
                    } catch (Throwable e) {
                        if (DebugLog.isDebug()) {
                            e.printStackTrace();
                        }
                    }

                    adListener.onLoadedView(CSJNativeAdExpressListener.this, list);
                }
            }
        });
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }

    /**
     * With customStyle false, as onAdShow passes, registers mDislikeCallback against the Activity
     * resolved from the express view's context, and skips registration when no Activity is found
     * or it is finishing.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
        } else {
            Activity activity = AdContextHelper.getActivity(ad.getExpressAdView().getContext());
            if (activity == null || activity.isFinishing()) {
                return;
            }

            ad.setDislikeCallback(activity, mDislikeCallback);
        }
    }

    /**
     * 把传进来的view用LinearLayout包一个
     */
    private View wrapperLinearLayoutView(View srcView) {
        // The wrapper fills the parent's width and wraps its height, with the ad view centered
        // horizontally inside it.
        LinearLayout layout = new LinearLayout(srcView.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(srcView);
        return layout;
    }

    @Override
    public String getAdProvider() {
        return "csj";
    }

    private TTAdDislike.DislikeInteractionCallback mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onShow() {

        }

        @Override
        public void onSelected(int i, String s, boolean b) {
            // On a selection the listener first gets the item index and text; then the view is
            // hidden if one was shown, and a close is reported with that view, which may be null.
            if (stateListener != null) {
                stateListener.onDislikeItemSelected(CSJNativeAdExpressListener.this, i, s);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                stateListener.onAdClosed(CSJNativeAdExpressListener.this, adView);
            }
        }

        @Override
        public void onCancel() {

        }
    };

}
