/*
 * Adapts a loaded full-screen video ad from the ad SDK to IJumpAdNative. Showing records a
 * try_show event and hands the ad to the SDK's own full-screen player. Interaction and download
 * events reach the caller through adapters built from the ad, the listener and config.
 */
package com.sdk.ad.csj.adnative;

import android.app.Activity;
import android.os.Bundle;

import fenvinix.AdStatsFacade;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.csj.listener.CSJFullVideoInteractionListener;
import com.sdk.ad.csj.listener.DownloadStateAdapter;

public class CSJFullVideoAdWrapper implements IJumpAdNative {

    private TTFullScreenVideoAd fullScreenVideoAd;
    private AdSourceConfigBase config;

    public CSJFullVideoAdWrapper(TTFullScreenVideoAd fullScreenVideoAd, AdSourceConfigBase config) {
        this.fullScreenVideoAd = fullScreenVideoAd;
        this.config = config;
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle extra) {
        // Does nothing when there is no ad. Otherwise config must be non-null, because the report
        // reads it before the ad is shown.
        if(fullScreenVideoAd != null){
            AdStatsFacade.reportEventRaw("try_show", config.getSceneId(),
                    config.getAdProvider(), config.getCodeId());
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener stateListener) {
        if (fullScreenVideoAd != null) {
            // A new CSJFullVideoInteractionListener is built on each call from the ad, the
            // caller's listener and config, and installed on the ad.
            CSJFullVideoInteractionListener interactionListener = new CSJFullVideoInteractionListener(fullScreenVideoAd, stateListener, config);
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
        }
    }

    @Override
    public boolean supportDownloadListener() {
        // Returns true whatever the ad's interaction type is, unlike the draw wrappers, which
        // check it.
        return true;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener downloadListener) {
        if (fullScreenVideoAd != null) {
            // The caller's listener reaches the SDK only wrapped in DownloadStateAdapter, and
            // nothing happens when the ad is null.
            fullScreenVideoAd.setDownloadListener(new DownloadStateAdapter(downloadListener));
        }
    }
}
