/*
 * Converts the SDK's jump-ad state events into JumpAdEventListener calls, building a new AdInfo
 * tagged with request type 1 from the SDK request for each event. JumpAdDataListener covers load
 * and error for the same listener type, so a host listener set in both receives the whole
 * sequence. Events are dropped while callback is null.
 */
package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IJumpAdStateListener;

class JumpAdStateListener implements IJumpAdStateListener {
    JumpAdEventListener callback;

    @Override
    public void onAdShow(IAdRequestNative iAdRequestNative) {
        if (callback != null) {
            callback.onAdShow(new AdInfo(String.valueOf(1),
                    iAdRequestNative));
        }
    }

    @Override
    public void onAdClose(IAdRequestNative iAdRequestNative) {
        // The SDK's onAdClose is reported as onAdClosed.
        if (callback != null) {
            callback.onAdClosed(new AdInfo(String.valueOf(1),
                    iAdRequestNative));
        }
    }

    @Override
    public void onVideoComplete(IAdRequestNative iAdRequestNative) {
        if (callback != null) {
            callback.onVideoComplete(new AdInfo(String.valueOf(1),
                    iAdRequestNative));
        }
    }

    @Override
    public void onSkippedVideo(IAdRequestNative iAdRequestNative) {
        // A skipped video reports onVideoSkipped, separate from onVideoComplete.
        if (callback != null) {
            callback.onVideoSkipped(new AdInfo(String.valueOf(1),
                    iAdRequestNative));
        }
    }

    @Override
    public void onAdClick(IAdRequestNative iAdRequestNative) {
        if (callback != null) {
            callback.onAdClick(new AdInfo(String.valueOf(1),
                    iAdRequestNative));
        }
    }


    @Override
    public void onReward(IAdRequestNative iAdRequestNative, boolean isReward) {
        if (callback != null) {
            // isReward is passed through as the verify flag.
            callback.onReward(new AdInfo(String.valueOf(1), iAdRequestNative), isReward);
        }
    }
}
