/*
 * Wraps a rendered template (native express) ad view so it can be shown as an interstitial: show()
 * moves the view into a white frame inside a dialog with a close icon, reports a try_show event
 * and registers for activity lifecycle callbacks. Every way out (the icon, a cancel, a dismiss,
 * the host activity being destroyed, or an outside call to destroy()) ends in destroy(), which
 * reports onAdClosed, dismisses the dialog and unregisters the callbacks. The adConfig getters
 * answer the request-identity queries and return null or zero when no config was given.
 */
package com.sdk.ad.gdt.bean;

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

import com.qq.e.ads.nativ.NativeExpressADView;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * Description: 广点通模板Ad转插屏适配
 */
public class GDTTempAdToInterWrapper implements Application.ActivityLifecycleCallbacks, IAdRequestNative, IInterstitialAdNative {
    /**
     * The template ad view placed in the dialog; getAdView also hands it out so extra info can be
     * built from it.
     */
    private NativeExpressADView adView;
    private SelfRenderDialogInterstitialAdNative.ContentDialog dialog;
    /**
     * The activity the dialog was shown on, held only between a successful show and destroy, so
     * lifecycle callbacks can be matched to it and unregistered.
     */
    private Activity activity;
    private AdSourceConfigBase adConfig;
    /**
     * Receives onAdClosed once; destroy clears it so later calls report nothing.
     */
    private IAdStateListener stateListener;

    public GDTTempAdToInterWrapper(NativeExpressADView adView, AdSourceConfigBase adConfig, IAdStateListener stateListener) {
        this.adView = adView;
        this.adConfig = adConfig;
        this.stateListener = stateListener;
    }

    public NativeExpressADView getAdView() {
        return adView;
    }

    @Override
    public void show(Activity activity, Bundle bundle) {
        NativeExpressADView adView = this.adView;
        if (adView != null) {
            // When there is no activity, or it is finishing, nothing is shown and no event is
            // reported.
            if (null == activity || null == adView || activity.isFinishing()) return;
            // A dialog that exists but is hidden is shown again and no second try_show is
            // reported. A dialog that is still showing is left as it is.
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                return;
            } else {
                // The dialog is bound to the activity, while the inner views are built from the
                // SDK context.
                dialog = new SelfRenderDialogInterstitialAdNative.ContentDialog(activity);

                FrameLayout content = new FrameLayout(AdSdk.getContext());
                content.setBackgroundResource(android.R.color.white);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // A view may have only one parent, and addView would throw if the ad view were
                // still attached elsewhere, for example to the dialog from an earlier show.
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                content.addView(adView, params);

                ImageView image = new ImageView(AdSdk.getContext());
                // The close icon is looked up by name in the host app's package at run time, so
                // the host app must ship a mipmap with that name.
                image.setImageResource(AdSdk.getContext().getResources().getIdentifier("icon_back_dark", "mipmap",
                        AdSdk.getContext().getPackageName()));
                // The icon is a 24 dp square pinned 15 dp from the top and right edges of the
                // frame.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(24));
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.topMargin = DisplayUtils.dpToPx(15);
                lp.rightMargin = DisplayUtils.dpToPx(15);
                image.setLayoutParams(lp);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroy();
                    }
                });
                content.addView(image);

                dialog.setContentView(content);
                // The back key cancels the dialog, but a touch outside it does not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                // Cancel and dismiss both route to destroy, so every close path reports onAdClosed
                // and unregisters the callbacks.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        destroy();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        destroy();
                    }
                });

                // Reported only when a new dialog is built, never when a hidden one is shown
                // again.
                AdStatsFacade.reportEventRaw("try_show", adConfig.getSceneId(), adConfig.getAdProvider(), adConfig.getCodeId());

                dialog.show();

                // Registered after the dialog shows, so that onActivityDestroyed can tear the
                // dialog down if the host activity goes away first.
                this.activity = activity;
                activity.getApplication().registerActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public void destroy() {
        if (LogConfig.debug) {
            DebugLog.log("[GDTTempAdToInterWrapper|destroy] " + stateListener);
        }
        // destroy can be reached several times for one close (the icon, the dismiss listener, the
        // lifecycle callback, the listener wrapper), so nulling the listener keeps onAdClosed to a
        // single call.
        if (stateListener != null) {
            stateListener.onAdClosed(this, null);
            stateListener = null;
        }
        // Clearing the field means a later show() builds a fresh dialog instead of reusing this
        // one.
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
        // Callbacks arrive for every activity in the application; only the one that showed the
        // dialog triggers destroy.
        if (this.activity == activity) {
            destroy();
        }
    }

    @Override
    public String getAdProvider() {
        // Null when no config was given; getCodeId and getSceneId behave the same way.
        if (adConfig == null) {
            return null;
        }
        return adConfig.getAdProvider();
    }

    @Override
    public String getCodeId() {
        if (adConfig == null) {
            return null;
        }
        return adConfig.getCodeId();
    }

    @Override
    public String getSceneId() {
        if (adConfig != null) {
            return adConfig.getSceneId();
        }
        return null;
    }

    @Override
    public float getECpm() {
        // Zero when there is no config, and isBidding is false in that case.
        if (adConfig == null) {
            return 0;
        }
        return adConfig.getECpm();
    }

    @Override
    public boolean isBidding() {
        return adConfig != null && adConfig.isBidding();
    }
}
