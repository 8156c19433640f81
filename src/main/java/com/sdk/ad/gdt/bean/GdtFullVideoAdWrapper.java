/*
 * Holds a GDT unified interstitial ad for full-screen video and shows it on request after
 * reporting try_show. The load listener sets the ad through setInterstitialAD. It then reads the
 * interaction listener stored here to forward show, click and close events.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.os.Bundle;

import fenvinix.AdStatsFacade;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * Description: 广点通全屏视屏广告 Wrapper 跳转广告
 */
public class GdtFullVideoAdWrapper implements IJumpAdNative {
    private UnifiedInterstitialAD interstitialAD;
    private IJumpAdStateListener listener;
    private AdSourceConfigBase adConfig;

    public GdtFullVideoAdWrapper(AdSourceConfigBase adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Must be called before getEcpm, which reads the ad without a null check.
     */
    public void setInterstitialAD(UnifiedInterstitialAD interstitialAD) {
        this.interstitialAD = interstitialAD;
    }

    public IJumpAdStateListener getListener() {
        return listener;
    }

    public int getEcpm() {
        return interstitialAD.getECPM();
    }

    public UnifiedInterstitialAD getInterstitialAD() {
        return interstitialAD;
    }

    @Override
    public boolean hasShown() {
        // Always false; whether the ad was shown is not tracked here.
        return false;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        // Without an ad set, nothing is shown and no event is reported.
        if (interstitialAD != null) {
            AdStatsFacade.reportEventRaw("try_show", adConfig.getSceneId(), adConfig.getAdProvider(), adConfig.getCodeId());
            interstitialAD.showFullScreenAD(activity);
        }
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean supportDownloadListener() {
        // Download listeners are not supported, and setDownloadListener ignores its argument.
        return false;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener listener) {
    }
}
