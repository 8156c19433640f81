/*
 * Wraps one loaded full-screen video ad as an interstitial handle. Calling show logs a "try_show"
 * event with the request's scene, provider and code ids, then displays the ad, and destroy drops
 * the held ad.
 */
package com.sdk.ad.csj.bean;

import android.app.Activity;
import android.os.Bundle;

import fenvinix.AdStatsFacade;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

public class CSJTemplateFullVideoAdNative implements IInterstitialAdNative {

    private IAdRequestNative adRequest;
    private TTFullScreenVideoAd fullScreenAd;

    public CSJTemplateFullVideoAdNative(IAdRequestNative adRequest, TTFullScreenVideoAd fullScreenAd) {
        this.adRequest = adRequest;
        this.fullScreenAd = fullScreenAd;
    }

    /**
     * The owning load listener reads this to build extra ad info from the wrapped ad.
     */
    public TTFullScreenVideoAd getFullScreenVideoAd() {
        return fullScreenAd;
    }

    @Override
    public void show(Activity activity, Bundle params) {
        AdStatsFacade.reportEventRaw("try_show", adRequest.getSceneId(), adRequest.getAdProvider(), adRequest.getCodeId());
        fullScreenAd.showFullScreenVideoAd(activity);
    }

    @Override
    public void destroy() {
        fullScreenAd = null;
    }
}
