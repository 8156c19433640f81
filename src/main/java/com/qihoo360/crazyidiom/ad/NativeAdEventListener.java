/*
 * Host-facing callbacks for a native ad: load with its views, error with code and message, then
 * show, click, dislike, close and detail or icon interactions, each carrying an AdInfo.
 */
package com.qihoo360.crazyidiom.ad;

import android.view.View;

import java.util.List;

public interface NativeAdEventListener {
    void onAdLoaded(AdInfo adInfo,List<View> views);

    void onAdError(AdInfo adInfo,int errorCode, String msg);

    void onAdShow(AdInfo adInfo);

    void onAdClick(AdInfo adInfo);

    void onDislikeSelected(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

    void onDetailShow(AdInfo adInfo);

    void onDetailClick(AdInfo adInfo);

    void onIconClick(AdInfo adInfo);
}
