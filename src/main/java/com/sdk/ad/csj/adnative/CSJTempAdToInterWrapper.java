/*
 * Presents a loaded express ad from the ad SDK as an interstitial dialog, implementing
 * IInterstitialAdNative. show builds a white FrameLayout holding the ad view at its own size,
 * centered horizontally, with a dark close icon on top. The back key closes the dialog but outside
 * touches do not. The close button, every dismissal and destruction of the hosting activity all
 * end in destroy(). destroy() sends onAdClosed once to the IAdStateListener given at construction,
 * then drops the dialog and the lifecycle registration.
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
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;

public class CSJTempAdToInterWrapper implements IInterstitialAdNative, IAdRequestNative, Application.ActivityLifecycleCallbacks {

    private TTNativeExpressAd expressAd;
    private AdSourceConfigBase config;
    /**
     * Supplied only by the constructor. Once destroy() clears it, later shows of this object
     * report no close.
     */
    private IAdStateListener stateListener;
    /**
     * Non-null from the first successful show until destroy(). While set, show re-shows it instead
     * of rebuilding.
     */
    private SelfRenderDialogInterstitialAdNative.ContentDialog dialog;
    private Activity activity;

    public CSJTempAdToInterWrapper(TTNativeExpressAd expressAd, AdSourceConfigBase config, IAdStateListener stateListener) {
        this.expressAd = expressAd;
        this.config = config;
        this.stateListener = stateListener;
    }

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    @Override
    public void show(Activity activity, Bundle bundle) {
        if (expressAd != null) {
            View view = expressAd.getExpressAdView();
            // A dialog needs a live activity window, so nothing is built when the activity is
            // missing or finishing or the ad has no view.
            if (activity == null || view == null || activity.isFinishing()) {
                return;
            }
            // An existing hidden dialog is simply shown again; a dialog that is already showing
            // is left as it is.
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                return;
            }

            dialog = new SelfRenderDialogInterstitialAdNative.ContentDialog(activity);

            FrameLayout wrapperLayout = new FrameLayout(AdSdk.getContext());
            wrapperLayout.setBackgroundResource(android.R.color.white);
            // WRAP_CONTENT keeps the ad view at its own size. CENTER_HORIZONTAL with no vertical
            // gravity places it centered at the top, and the white background fills the rest of
            // the layout.
            FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapperParams.gravity = Gravity.CENTER_HORIZONTAL;
            // A view attached to an earlier layout must be detached first, or addView throws
            // IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            wrapperLayout.addView(view, wrapperParams);

            ImageView closeImageView = new ImageView(AdSdk.getContext());
            // getIdentifier returns 0 when the mipmap is missing, which leaves the close button
            // without an image but still clickable.
            int resId = AdSdk.getContext().getResources().getIdentifier("icon_back_dark", "mipmap", AdSdk.getContext().getPackageName());
            closeImageView.setImageResource(resId);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(24.0F), DisplayUtils.dpToPx(24.0F));
            closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
            closeParams.topMargin = DisplayUtils.dpToPx(15.0F);
            closeParams.rightMargin = DisplayUtils.dpToPx(15.0F);
            closeImageView.setLayoutParams(closeParams);
            // The close button is added after the ad view, so it lies above the ad and takes the
            // taps in its corner.
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    destroy();
                }
            });
            wrapperLayout.addView(closeImageView);

            dialog.setContentView(wrapperLayout);
            // The back key cancels the dialog and goes through onCancel to destroy(). Taps outside
            // the dialog are ignored.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    destroy();
                }
            });
            // Every dismissal, including the one destroy() starts, comes back to destroy(). The
            // listener is already null then, so onAdClosed is sent once.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    destroy();
                }
            });

            // Reported only when a new dialog is built, not on a re-show of a hidden one.
            AdStatsFacade.reportEventRaw("try_show", config.getSceneId(),
                    config.getAdProvider(), config.getCodeId());
            dialog.show();

            this.activity = activity;
            // Registered only after the dialog is shown, so onActivityDestroyed only finds an
            // activity when there is a dialog to tear down.
            this.activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void destroy() {
        if (LogConfig.debug) {
            DebugLog.log("[CSJTempAdToInterWrapper|destroy] " + stateListener);
        }
        if (stateListener != null) {
            // The listener is cleared before the dismiss so the re-entry cannot report a second
            // close. The second argument is always null here.
            stateListener.onAdClosed(this, null);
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
        // Lifecycle callbacks arrive for every activity in the application. Only the activity
        // hosting the dialog triggers destroy().
        if (this.activity == activity) {
            destroy();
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
        // Fixed value, independent of config.getAdProvider(), which the try_show report uses
        // instead.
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
