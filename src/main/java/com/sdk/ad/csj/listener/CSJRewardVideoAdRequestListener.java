/*
 * Tracks a rewarded video request and hands a wrapper to an IJumpAdDataListener only once the
 * video is cached, not when it first loads. The load callback just stores the ad. Either cached
 * callback then registers a bidding callback and the CPM on the config, builds one
 * CSJRewardVideoAdWrapper and reports it.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.csj.adnative.CSJRewardVideoAdWrapper;

public class CSJRewardVideoAdRequestListener extends BaseAdListener implements TTAdNative.RewardVideoAdListener {

    private IJumpAdDataListener jumpListener;

    private TTRewardVideoAd rewardVideoAd;

    /**
     * Non-null once the ad has been reported; it stops a second report when both cached callbacks
     * fire.
     */
    private CSJRewardVideoAdWrapper wrapper;

    public CSJRewardVideoAdRequestListener(AdSourceConfigBase config, IJumpAdDataListener jumpListener) {
        super(config);
        this.jumpListener = jumpListener;
    }

    @Override
    public void onError(int i, String s) {
        if (jumpListener != null) {
            jumpListener.onError(this, i, s);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        this.rewardVideoAd = ttRewardVideoAd;
    }

    private void cached() {
        // A cache notice with no stored ad, such as the no-argument callback arriving before the
        // load callback, is reported as error -5432.
        if (rewardVideoAd == null) {
            if (jumpListener != null) {
                jumpListener.onError(this, -5432, "no data");
            }
        } else {
            if (jumpListener != null && wrapper == null) {
                // The reward ad itself serves as the client-bidding handle that the config uses
                // for win or loss notices.
                config.setBiddingWinOrLossCallback(new ClientBiddingCallback(rewardVideoAd));
                try {
                    int price = (int) rewardVideoAd.getMediaExtraInfo().get("price");
                    config.setCpm(price);
                } catch (Throwable e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
                wrapper = new CSJRewardVideoAdWrapper(rewardVideoAd, config);
                jumpListener.onAdLoadCached(this, wrapper);
            }
        }
    }

    @Override
    public void onRewardVideoCached() {
        cached();
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        this.rewardVideoAd = ttRewardVideoAd;
        cached();
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Null until an ad has been stored by a load or cached callback.
        if (rewardVideoAd == null) {
            return null;
        }
        return AdExtraInfoFactory.create(rewardVideoAd);
    }
}
