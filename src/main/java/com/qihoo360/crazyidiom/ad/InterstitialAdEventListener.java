/*
 * Extends the native ad callbacks with one that hands over the loaded interstitial object.
 */
package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;

public interface InterstitialAdEventListener extends NativeAdEventListener {

    void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative iNativeAd);
}
