/*
 * Holds a GDT reward video ad and shows it on request after reporting try_show. The reward
 * listener wrapper reads the ad and the interaction listener from here to report eCPM, exposure,
 * reward, click, completion and close.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.os.Bundle;

import fenvinix.AdStatsFacade;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * Description: 广点通 激励视屏广告Wrapper 跳转广告
 */
public class GdtRewardVideoAdWrapper implements IJumpAdNative {
    private RewardVideoAD rewardVideoAD;
    private IJumpAdStateListener listener;
    private AdSourceConfigBase adConfig;

    public GdtRewardVideoAdWrapper(AdSourceConfigBase adConfig) {
        this.adConfig = adConfig;
    }

    public void setRewardVideoAD(RewardVideoAD rewardVideoAD) {
        this.rewardVideoAD = rewardVideoAD;
    }

    public IJumpAdStateListener getListener() {
        return listener;
    }

    /**
     * Reads the ad without a null check, so setRewardVideoAD must be called first.
     */
    public int getEcpm() {
        return rewardVideoAD.getECPM();
    }

    public RewardVideoAD getRewardVideoAD() {
        return rewardVideoAD;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        // The event is reported before showAD is called, and the ad must already be set.
        AdStatsFacade.reportEventRaw("try_show", adConfig.getSceneId(), adConfig.getAdProvider(), adConfig.getCodeId());
        rewardVideoAD.showAD();
    }

    @Override
    public boolean hasShown() {
        // Delegates to the SDK ad rather than tracking the state here.
        return rewardVideoAD.hasShown();
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean supportDownloadListener() {
        // Download listeners are not supported, and setDownloadListener does nothing.
        return false;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener listener) {

    }
}
