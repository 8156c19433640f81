/*
 * Relays playback events of a shown rewarded video to an IJumpAdStateListener, passing itself as
 * the source; each event is dropped when no listener was given. getAdExtraInfo builds extra info
 * from the ad given at construction.
 */
package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * 激励视频的Listener
 */

public class CSJRewardVideoInteractionListener extends BaseAdListener implements TTRewardVideoAd.RewardAdInteractionListener {

    private IJumpAdStateListener stateListener;

    private TTRewardVideoAd rewardVideoAd;


    public CSJRewardVideoInteractionListener(TTRewardVideoAd ttRewardAd, IJumpAdStateListener stateListener, AdSourceConfigBase config) {
        super(config);
        this.rewardVideoAd = ttRewardAd;
        this.stateListener = stateListener;
    }

    @Override
    public void onAdShow() {
        if (stateListener != null) {
            stateListener.onAdShow(this);
        }
    }

    /**
     * A click on the video's bar is reported as an ad click.
     */
    @Override
    public void onAdVideoBarClick() {
        if (stateListener != null) {
            stateListener.onAdClick(this);
        }
    }

    /**
     * The close is reported whether or not the reward was verified or the video skipped.
     */
    @Override
    public void onAdClose() {
        if (stateListener != null) {
            stateListener.onAdClose(this);
        }
    }

    @Override
    public void onVideoComplete() {
        if (stateListener != null) {
            stateListener.onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError() {

    }

    /**
     * Only the verify flag reaches the listener; the other four SDK arguments are not passed on.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int i, String s, int i1, String s1) {
        if (stateListener != null) {
            stateListener.onReward(this, rewardVerify);
        }
    }

    @Override
    public void onSkippedVideo() {
        if (stateListener != null) {
            stateListener.onSkippedVideo(this);
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Null when the constructor got no ad.
        if(rewardVideoAd == null){
            return null;
        }
        return AdExtraInfoFactory.create(rewardVideoAd);
    }
}
