/*
 * Host-facing callbacks for a jump ad's life: load, error, show, click, close, video completion or
 * skip, and reward with the SDK's verify flag.
 */
package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IJumpAdNative;

public interface JumpAdEventListener {
    void onJumpAdLoaded(AdInfo adInfo, IJumpAdNative iNativeAd);

    void onAdError(AdInfo adInfo,int errorCode, String msg);

    void onAdShow(AdInfo adInfo);

    void onAdClick(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

    void onVideoComplete(AdInfo adInfo);

    void onVideoSkipped(AdInfo adInfo);

    void onReward(AdInfo adInfo,boolean verify);
}
