/*
 * Adapts a loaded rewarded video ad from the ad SDK to IJumpAdNative. Showing records a try_show
 * event and hands the ad to the SDK's own rewarded player. Interaction and download events reach
 * the caller through adapters built around the ad, the listener and config.
 */
package com.sdk.ad.csj.adnative;

import android.app.Activity;
import android.os.Bundle;

import fenvinix.AdStatsFacade;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.csj.listener.CSJRewardVideoInteractionListener;
import com.sdk.ad.csj.listener.DownloadStateAdapter;

public class CSJRewardVideoAdWrapper implements IJumpAdNative {

    private TTRewardVideoAd rewardVideoAd;
    private AdSourceConfigBase config;

    public CSJRewardVideoAdWrapper(TTRewardVideoAd rewardVideoAd, AdSourceConfigBase config) {
        this.rewardVideoAd = rewardVideoAd;
        this.config = config;
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        // Skipped entirely when there is no ad. When an ad exists, config must be non-null for the
        // try_show report.
        if (rewardVideoAd != null) {
            AdStatsFacade.reportEventRaw("try_show", config.getSceneId(),
                    config.getAdProvider(), config.getCodeId());
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener stateListener) {
        if (rewardVideoAd != null) {
            // Each call builds a new CSJRewardVideoInteractionListener from the ad, the caller's
            // listener and config, and sets it on the ad.
            CSJRewardVideoInteractionListener interactionListener = new CSJRewardVideoInteractionListener(rewardVideoAd, stateListener, config);
            rewardVideoAd.setRewardAdInteractionListener(interactionListener);
        }
    }

    @Override
    public boolean supportDownloadListener() {
        // Returns true regardless of the ad's interaction type.
        return true;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener downloadListener) {
        if (rewardVideoAd != null) {
            // The SDK receives the caller's listener wrapped in DownloadStateAdapter, and the call
            // does nothing without an ad.
            rewardVideoAd.setDownloadListener(new DownloadStateAdapter(downloadListener));
        }
    }
}
