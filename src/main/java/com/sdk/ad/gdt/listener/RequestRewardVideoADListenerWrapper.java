/*
 * Listens to a GDT reward video load and forwards its callbacks. Video caching is the load signal:
 * it sets the config's CPM and bidding callback and calls onAdLoadCached. Errors go to onError.
 * Exposure, reward, click, video completion and close go to the interaction listener held by the
 * wrapper given at construction.
 */
package com.sdk.ad.gdt.listener;

import fenvinix.DebugLog;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.gdt.bean.GdtRewardVideoAdWrapper;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

import java.util.Map;

/**
 * Description: 广点通 激励视屏 listener wrapper 跳转广告
 */
public class RequestRewardVideoADListenerWrapper extends BaseGdtAdListener implements RewardVideoADListener {
    private GdtRewardVideoAdWrapper adWrapper;
    private IJumpAdDataListener dataListener;

    public RequestRewardVideoADListenerWrapper(GDTAdSourceConfigBase adConfig, GdtRewardVideoAdWrapper adWrapper, IJumpAdDataListener dataListener) {
        super(adConfig);
        this.adWrapper = adWrapper;
        this.dataListener = dataListener;
    }

    /**
     * Loading only logs; the load is reported once the video is cached.
     */
    @Override
    public void onADLoad() {
        if (LogConfig.debug) {
            DebugLog.log("RequestRewardVideoADListenerWrapper onADLoad ");
        }
    }

    @Override
    public void onVideoCached() {
        if (LogConfig.debug) {
            DebugLog.log("RequestRewardVideoADListenerWrapper onVideoCached ");
        }
        // Runs on each onVideoCached call; the wrapper must already hold the ad, since getEcpm
        // reads it without a check.
        adConfig.setCpm(adWrapper.getEcpm());
        adConfig.setBiddingWinOrLossCallback(new BiddingWinLossCallback(adWrapper.getRewardVideoAD()));
        if (dataListener != null) {
            dataListener.onAdLoadCached(RequestRewardVideoADListenerWrapper.this, adWrapper);
        }
    }

    /**
     * Does nothing; onADExpose is what reports the ad as shown.
     */
    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdShow(this);
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Always reports the reward as granted; the SDK's map is not read.
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onReward(this, true);
        }
    }

    @Override
    public void onADClick() {
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdClick(this);
        }
    }

    @Override
    public void onVideoComplete() {
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onVideoComplete(this);
        }
    }

    @Override
    public void onADClose() {
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdClose(this);
        }
    }

    @Override
    public void onError(AdError error) {
        // Every SDK error goes to the data listener with its code and message.
        if (dataListener != null) {
            dataListener.onError(RequestRewardVideoADListenerWrapper.this, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Null when no wrapper was given.
        return adWrapper == null ? null : AdExtraInfoFactory.create(adWrapper.getRewardVideoAD());
    }
}
