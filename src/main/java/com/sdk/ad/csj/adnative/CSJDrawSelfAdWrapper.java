/*
 * Shows a loaded draw feed ad from the ad SDK in a full-screen dialog and passes its click,
 * impression and close events to an IJumpAdStateListener. showVideoAd builds the dialog once. It
 * moves the ad view into a black FrameLayout, stacks a transparent click overlay, a logo, an ad
 * icon and a close button on top, and registers the layout with the SDK, which then calls back for
 * clicks and impressions. The close button, any dismissal of the dialog and destruction of the
 * hosting activity all end in release(). release() reports the close once and drops the dialog and
 * the lifecycle registration. The listener is read each time a callback fires, and release()
 * clears it.
 */
package com.sdk.ad.csj.adnative;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;
import fenvinix.DisplayUtils;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.csj.listener.DownloadStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class CSJDrawSelfAdWrapper implements IJumpAdNative, IAdRequestNative, Application.ActivityLifecycleCallbacks {

    private TTDrawFeedAd drawFeedAd;
    private AdSourceConfigBase config;
    private IJumpAdStateListener stateListener;
    /**
     * Non-null from the first successful show until release(). While it is set, later showVideoAd
     * calls re-show this dialog instead of building a new one.
     */
    private SelfRenderDialogInterstitialAdNative.ContentDialog dialog;
    /**
     * Non-null only while this object is registered as lifecycle callback on the activity's
     * application, so release() unregisters at most once per show.
     */
    private Activity activity;

    public CSJDrawSelfAdWrapper(TTDrawFeedAd drawFeedAd, AdSourceConfigBase config) {
        this.drawFeedAd = drawFeedAd;
        this.config = config;
    }

    public TTDrawFeedAd getDrawFeedAd() {
        return drawFeedAd;
    }

    @Override
    public boolean hasShown() {
        // Returns false in every state; nothing in this class records a show.
        return false;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        if (drawFeedAd != null) {
            View view = drawFeedAd.getAdView();
            // A dialog needs a live activity window, so nothing is built when the ad has no view
            // or the activity is missing or finishing.
            if (activity == null || view == null || activity.isFinishing()) {
                return;
            }
            // A dialog that was built earlier but is hidden is shown again as is; the layout is
            // not rebuilt and try_show is not reported again. A dialog that is already showing
            // is left as it is.
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                return;
            }

            dialog = new SelfRenderDialogInterstitialAdNative.ContentDialog(activity);

            // Views use the SDK's application context, while the dialog itself
            // uses the activity.
            FrameLayout wrapperLayout = new FrameLayout(AdSdk.getContext());
            wrapperLayout.setBackgroundResource(android.R.color.black);
            // A View can have only one parent, and addView throws IllegalStateException if the ad
            // view is still attached elsewhere, such as to the layout of an earlier dialog.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            wrapperLayout.addView(view);

            // Transparent overlay that acts as the click area
            ImageView imageView = new ImageView(AdSdk.getContext());
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageParams);
            // Added right after the ad view, so it is drawn above the ad view and gets touches on
            // it first. It is registered as the SDK's click view below.
            wrapperLayout.addView(imageView);

            // 广告logo
            ImageView logoImageView = new ImageView(AdSdk.getContext());
            // getIdentifier returns 0 when no drawable has the configured name. resId then stays
            // 0, and setImageResource(0) leaves the logo without an image instead of failing.
            int dId = AdSdk.getContext().getResources().getIdentifier(config.getAdLogoResName(), "drawable", AdSdk.getContext().getPackageName());
            int resId = 0;
            if (dId > 0) {
                resId = dId;
            }
            logoImageView.setImageResource(resId);
            // getAdLogoSize() must have at least two entries: index 0 is the width and index 1 the
            // height. Both are used as raw pixels, with no dp conversion.
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(config.getAdLogoSize()[0], config.getAdLogoSize()[1]);
            logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            logoParams.bottomMargin = DisplayUtils.dpToPx(10.0F);
            logoParams.rightMargin = DisplayUtils.dpToPx(10.0F);
            logoImageView.setLayoutParams(logoParams);
            wrapperLayout.addView(logoImageView);

            // 广告icon
            ImageView adImageView = new ImageView(AdSdk.getContext());
            // Same lookup as for the logo, with the two variables in swapped roles. A missing
            // mipmap leaves dId at 0 and the icon blank.
            resId = AdSdk.getContext().getResources().getIdentifier("icon_ad_white", "mipmap", AdSdk.getContext().getPackageName());
            dId = 0;
            if (resId > 0) {
                dId = resId;
            }
            adImageView.setImageResource(dId);
            // The ad icon sits at the bottom left, mirroring the logo at the bottom right, with
            // the same 10 dp margins.
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(16.0F));
            adParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            adParams.bottomMargin = DisplayUtils.dpToPx(10.0F);
            adParams.leftMargin = DisplayUtils.dpToPx(10.0F);
            adImageView.setLayoutParams(adParams);
            wrapperLayout.addView(adImageView);

            ImageView closeImageView = new ImageView(AdSdk.getContext());
            resId = AdSdk.getContext().getResources().getIdentifier("icon_back", "mipmap", AdSdk.getContext().getPackageName());
            dId = 0;
            if (resId > 0) {
                dId = resId;
            }
            closeImageView.setImageResource(dId);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(24.0F), DisplayUtils.dpToPx(24.0F));
            closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
            closeParams.topMargin = DisplayUtils.dpToPx(15.0F);
            closeParams.rightMargin = DisplayUtils.dpToPx(15.0F);
            closeImageView.setLayoutParams(closeParams);
            // The close button is added last, so it is topmost and its taps never reach the click
            // overlay. It calls release() directly, and release() dismisses the dialog itself.
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    release();
                }
            });
            wrapperLayout.addView(closeImageView);

            // 注册view
            List<View> clickViews = new ArrayList<>();
            clickViews.add(imageView);
            List<View> creativeViews = new ArrayList<>();
            // 广告logo
            creativeViews.add(logoImageView);
            // 广告icon
            creativeViews.add(adImageView);
            drawFeedAd.registerViewForInteraction(wrapperLayout, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    if (LogConfig.debug) {
                        DebugLog.log("[CSJDrawSelfAdWrapper|onAdClicked] " + ad);
                    }
                    // The listener is read at callback time, so a listener set after showing still
                    // gets events, and none arrive after release() has cleared it.
                    if (stateListener != null) {
                        stateListener.onAdClick(CSJDrawSelfAdWrapper.this);
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    if (LogConfig.debug) {
                        DebugLog.log("[CSJDrawSelfAdWrapper|onAdCreativeClick] " + ad);
                    }
                    if (stateListener != null) {
                        stateListener.onAdClick(CSJDrawSelfAdWrapper.this);
                    }
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    if (LogConfig.debug) {
                        DebugLog.log("[CSJDrawSelfAdWrapper|onAdShow] " + ad);
                    }
                    if (stateListener != null) {
                        stateListener.onAdShow(CSJDrawSelfAdWrapper.this);
                    }
                }
            });
            dialog.setContentView(wrapperLayout);
            // With cancel disabled, the back key and outside touches do not close the dialog. It
            // closes only through the close button, an explicit dismiss, or destruction of the
            // activity.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    release();
                }
            });
            // Every dismissal is routed back into release(), including the one release() starts.
            // That repeat call finds stateListener already null, so the close is reported only
            // once.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    release();
                }
            });

            // Reported only when a new dialog is built, not when an existing hidden dialog is
            // re-shown.
            AdStatsFacade.reportEventRaw("try_show", config.getSceneId(),
                    config.getAdProvider(), config.getCodeId());

            dialog.show();
            // The activity is stored and the callbacks registered only after the dialog is shown.
            // onActivityDestroyed therefore has something to tear down whenever it matches.
            this.activity = activity;
            this.activity.getApplication().registerActivityLifecycleCallbacks(this);
        }

    }

    /**
     * Each step checks and then nulls its own field. Repeated calls from the close button, the
     * dismiss listener and activity destruction therefore run each step at most once until the
     * next show.
     */
    public void release() {
        if (LogConfig.debug) {
            DebugLog.log("[CSJDrawSelfAdWrapper|destroy] " + stateListener);
        }
        if (stateListener != null) {
            // The listener is cleared before the dialog is dismissed, so the re-entry through
            // onDismiss sees null and does not report onAdClose a second time.
            stateListener.onAdClose(this);
            stateListener = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Callbacks are registered on the whole application, so every activity's destruction
        // arrives here. The identity check limits release to the activity that hosts the dialog.
        if (this.activity == activity) {
            release();
        }
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
        // release() nulls this field, so a listener has to be set again before a later show if
        // close and click events are wanted.
        this.stateListener = listener;
    }

    @Override
    public boolean supportDownloadListener() {
        // 4: download interaction type
        return drawFeedAd.getInteractionType() == 4;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener downloadListener) {
        // Does nothing when there is no ad. Otherwise the listener is wrapped in
        // DownloadStateAdapter, which is what the SDK receives.
        if (drawFeedAd != null) {
            drawFeedAd.setDownloadListener(new DownloadStateAdapter(downloadListener));
        }
    }

    @Override
    public String getCodeId() {
        // Without a config, the code and scene ids are null, isBidding is false and getECpm is 0f.
        if (config == null) {
            return null;
        }
        return config.getCodeId();
    }

    @Override
    public String getSceneId() {
        if (config != null) {
            return config.getSceneId();
        }
        return null;
    }

    @Override
    public String getAdProvider() {
        // A fixed value that does not depend on config, while the try_show report uses
        // config.getAdProvider().
        return "csj";
    }

    @Override
    public boolean isBidding() {
        return config != null && config.isBidding();
    }

    @Override
    public float getECpm() {
        if (config == null) {
            return 0f;
        }
        return config.getECpm();
    }
}
