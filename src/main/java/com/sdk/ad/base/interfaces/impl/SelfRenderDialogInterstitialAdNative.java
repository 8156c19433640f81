/*
 * Shows a ready-made ad view inside a full-screen, untitled dialog over a host activity, and tears
 * it down when the close button is tapped, the dialog is cancelled, destroy is called, or the host
 * activity is destroyed. The first show builds the dialog, wires the close button it finds by
 * resource name, and registers for application-wide activity lifecycle callbacks. Later shows
 * reuse the same dialog. The dialog and host fields are the shared state: the dialog field picks
 * between the build path and the reuse path, and destroy clears both fields.
 */
package com.sdk.ad.base.interfaces.impl;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

public class SelfRenderDialogInterstitialAdNative implements IInterstitialAdNative, Application.ActivityLifecycleCallbacks {
    private View adView;
    private ContentDialog dialog;
    private Activity hostActivity;

    public SelfRenderDialogInterstitialAdNative(View view) {
        this.adView = view;
    }

    @Override
    public void show(Activity activity, Bundle bundle) {
        // A null view leaves nothing to show, and a finishing activity can no longer host a new
        // dialog window, so both cases return without doing anything.
        if (activity == null || this.adView == null || activity.isFinishing()) {
            return;
        }
        ContentDialog contentDialog = this.dialog;
        if (contentDialog == null) {
            this.dialog = new ContentDialog(activity);
            this.dialog.setContentView(this.adView);
            // The close button id is looked up by name in the resource context the SDK environment
            // gives for the ad view's context; getIdentifier returns 0 when no such id exists, and
            // then no lookup is done.
            Context resContext = AdSdk.getEnvironment().getResContext(this.adView.getContext());
            int identifier = resContext.getResources().getIdentifier("btn_close", "id", resContext.getPackageName());
            View findViewById = identifier > 0 ? this.adView.findViewById(identifier) : null;
            if (findViewById != null) {
                findViewById.setOnClickListener(view -> SelfRenderDialogInterstitialAdNative.this.onCloseClick(view));
            }
            // With a close button the dialog is not cancelable, so back press does not dismiss it;
            // without one, cancelling is the only way out and reaches destroy through the cancel
            // listener below.
            this.dialog.setCancelable(findViewById == null);
            this.dialog.setOnCancelListener(dialogInterface -> SelfRenderDialogInterstitialAdNative.this.onDialogCancel(dialogInterface));
            this.dialog.show();
            // The host is kept so onActivityDestroyed can match it, because the callbacks
            // registered on the application fire for every activity.
            this.hostActivity = activity;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            return;
        }
        // This is a repeat show: the dialog, its content and the lifecycle registration already
        // exist, so it is only shown again.
        this.dialog.show();
    }

    private void onCloseClick(View view) {
        destroy();
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        destroy();
    }

    @Override
    public void destroy() {
        ContentDialog contentDialog = this.dialog;
        if (contentDialog != null) {
            contentDialog.dismiss();
            this.dialog = null;
            // The ad view is detached from the dialog's content parent so that it can later be
            // added to another parent; Android refuses to add a view that still has a parent.
            if (this.adView != null && this.adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }
        }
        // Unregistering runs even when no dialog exists, so calling destroy twice is harmless.
        if (this.hostActivity != null) {
            this.hostActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            this.hostActivity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the destruction of the activity that hosted the dialog triggers cleanup.
        if (this.hostActivity == activity) {
            destroy();
        }
    }

    public static class ContentDialog extends Dialog {
        public ContentDialog(Context context) {
            super(context);
            // requestWindowFeature must run before any content is set, so it is called in the
            // constructor, before show calls setContentView.
            hideTitle();
        }

        private void hideTitle() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Each time the dialog starts, its window is made full-screen with no decor padding
            // and a transparent background, so only the ad view is visible; the area behind it is
            // dimmed by 0.7.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 1.0f;
            attributes.dimAmount = 0.7f;
            window.setAttributes(attributes);
        }
    }

    /**
     * The remaining lifecycle callbacks are intentionally empty, since only destruction of the
     * host matters here.
     */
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
}
