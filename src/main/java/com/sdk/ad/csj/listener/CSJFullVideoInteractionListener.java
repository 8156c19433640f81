/*
 * Forwards a full-screen video ad's interaction events to a jump-ad state listener, passing this
 * object as the request identity. Nothing is forwarded when that listener is null.
 */
package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdStateListener;

public class CSJFullVideoInteractionListener extends BaseAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private IJumpAdStateListener stateListener;
    private TTFullScreenVideoAd fullScreenAd;

    public CSJFullVideoInteractionListener(TTFullScreenVideoAd fullScreenAd, IJumpAdStateListener stateListener, AdSourceConfigBase config) {
        super(config);
        this.stateListener = stateListener;
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void onAdShow() {
        if (null != stateListener) {
            stateListener.onAdShow(this);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (null != stateListener) {
            stateListener.onAdClick(this);
        }
    }

    @Override
    public void onAdClose() {
        if (null != stateListener) {
            stateListener.onAdClose(this);
        }
    }

    @Override
    public void onVideoComplete() {
        if (null != stateListener) {
            // Each completed video is followed at once by a granted reward. Skipping reaches only
            // onSkippedVideo and grants nothing.
            stateListener.onVideoComplete(this);
            stateListener.onReward(this, true);
        }
    }

    @Override
    public void onSkippedVideo() {
        if (null != stateListener) {
            stateListener.onSkippedVideo(this);
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Built from the ad given at construction; null only if that ad was null.
        return this.fullScreenAd == null ? null : AdExtraInfoFactory.create(this.fullScreenAd);
    }

}
