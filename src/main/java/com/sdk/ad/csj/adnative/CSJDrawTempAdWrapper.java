/*
 * Shows a loaded express ad from the ad SDK in a full-screen dialog: the ad view is placed in a
 * black FrameLayout with only a close button on top. No click or impression callbacks are
 * registered here, so the state listener gets only onAdClose, which release() sends. The dialog is
 * built once per show cycle. The close button, any dismissal and destruction of the hosting
 * activity all lead to release(), which reports the close once and drops the dialog and the
 * lifecycle registration.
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

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.csj.listener.DownloadStateAdapter;

public class CSJDrawTempAdWrapper implements IJumpAdNative, IAdRequestNative, Application.ActivityLifecycleCallbacks {

    private TTNativeExpressAd expressAd;
    private AdSourceConfigBase config;
    private IJumpAdStateListener stateListener;
    /**
     * Non-null from the first successful show until release(). While it is set, showVideoAd
     * re-shows it instead of building a new one.
     */
    private SelfRenderDialogInterstitialAdNative.ContentDialog dialog;
    /**
     * Set only while this object is registered as lifecycle callback on the activity's
     * application.
     */
    private Activity activity;

    public CSJDrawTempAdWrapper(TTNativeExpressAd expressAd, AdSourceConfigBase config) {
        this.expressAd = expressAd;
        this.config = config;
    }

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    public IJumpAdStateListener getStateListener() {
        // Returns null after release(), which clears the listener.
        return stateListener;
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        if (expressAd != null) {
            View view = expressAd.getExpressAdView();
            // A dialog needs a live activity window, so nothing is built when the activity is
            // missing or finishing or the ad has no view.
            if (activity == null || view == null || activity.isFinishing()) {
                return;
            }
            // A hidden but existing dialog is re-shown without rebuilding it or reporting again; a
            // dialog that is already showing is left as it is.
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                return;
            }

            dialog = new SelfRenderDialogInterstitialAdNative.ContentDialog(activity);

            FrameLayout wrapperLayout = new FrameLayout(AdSdk.getContext());
            wrapperLayout.setBackgroundResource(android.R.color.black);
            // The express view may still be attached, for example to the layout of an earlier
            // dialog. addView would throw IllegalStateException if it still had a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            wrapperLayout.addView(view);

            ImageView closeImageView = new ImageView(AdSdk.getContext());
            // resId is 0 when no mipmap has this name. setImageResource(0) then leaves the button
            // without an image, but it stays clickable.
            int resId = AdSdk.getContext().getResources().getIdentifier("icon_back", "mipmap", AdSdk.getContext().getPackageName());
            closeImageView.setImageResource(resId);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(24.0F), DisplayUtils.dpToPx(24.0F));
            closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
            closeParams.topMargin = DisplayUtils.dpToPx(15.0F);
            closeParams.rightMargin = DisplayUtils.dpToPx(15.0F);
            closeImageView.setLayoutParams(closeParams);
            // Added after the ad view, so the close button is drawn above it and gets touches in
            // its corner first.
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    release();
                }
            });
            wrapperLayout.addView(closeImageView);

            dialog.setContentView(wrapperLayout);
            // With cancel disabled, the back key and outside touches do nothing. The dialog closes
            // only through the close button, an explicit dismiss, or destruction of the activity.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    release();
                }
            });
            // Every dismissal goes back into release(), including the one release() itself starts.
            // The listener is already null by then, so the close is reported only once.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    release();
                }
            });

            // Reported only when a new dialog is built, not when a hidden one is re-shown.
            AdStatsFacade.reportEventRaw("try_show", config.getSceneId(),
                    config.getAdProvider(), config.getCodeId());

            dialog.show();
            // Registered only after the dialog is shown, so onActivityDestroyed can always tear
            // down a dialog that exists.
            this.activity = activity;
            this.activity.getApplication().registerActivityLifecycleCallbacks(this);
        }

    }

    /**
     * Each step checks and nulls its own field, so repeated calls run each step at most once until
     * the next show.
     */
    public void release() {
        if (LogConfig.debug) {
            DebugLog.log("[CSJDrawAdTempListener|destroy] " + stateListener);
        }
        if (stateListener != null) {
            // Cleared before dismiss() so that the re-entry through onDismiss cannot report a
            // second close.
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
        // Callbacks come for every activity in the application. Only destruction of the activity
        // hosting the dialog triggers release.
        if (this.activity == activity) {
            release();
        }
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
        // release() nulls this field, so the listener must be set again before another show if the
        // close is to be reported.
        this.stateListener = listener;
    }

    @Override
    public boolean supportDownloadListener() {
        // 4: download interaction type
        return expressAd.getInteractionType() == 4;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener downloadListener) {
        // Does nothing without an ad. Otherwise the SDK gets the listener wrapped in
        // DownloadStateAdapter.
        if (expressAd != null) {
            expressAd.setDownloadListener(new DownloadStateAdapter(downloadListener));
        }
    }

    @Override
    public String getCodeId() {
        // With no config, the id getters return null, isBidding returns false and getECpm returns
        // 0f.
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
        // Fixed, and independent of config.getAdProvider(), which the try_show report uses.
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
