/*
 * Shows a GDT unified interstitial ad on an activity after reporting a try_show event. It ties the
 * ad's lifetime to that activity through application lifecycle callbacks, so destroying the
 * activity destroys the ad and unregisters the callbacks.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import fenvinix.AdStatsFacade;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

/**
 * Description: 广点通模版插屏广告
 */
public class GDTTemplateInterstitialAdNative implements Application.ActivityLifecycleCallbacks, IInterstitialAdNative {
    /**
     * Must be non-null for destroy(), which calls it without a check.
     */
    private UnifiedInterstitialAD interstitialAD;
    private Activity activity;
    private AdSourceConfigBase adConfig;

    public GDTTemplateInterstitialAdNative(UnifiedInterstitialAD interstitialAD, AdSourceConfigBase adConfig) {
        this.interstitialAD = interstitialAD;
        this.adConfig = adConfig;
    }

    @Override
    public void show(Activity activity, Bundle bundle) {
        // When the activity is null or finishing, nothing is shown and no event is reported.
        if (null == activity || activity.isFinishing()) return;
        if (interstitialAD != null) {
            AdStatsFacade.reportEventRaw("try_show", adConfig.getSceneId(), adConfig.getAdProvider(), adConfig.getCodeId());
            interstitialAD.show(activity);
            // The activity is kept so onActivityDestroyed can match it; callbacks are registered
            // only after the ad has been asked to show.
            this.activity = activity;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void destroy() {
        interstitialAD.destroy();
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
        // Callbacks for other activities in the application are ignored.
        if (this.activity == activity) {
            destroy();
        }
    }
}
