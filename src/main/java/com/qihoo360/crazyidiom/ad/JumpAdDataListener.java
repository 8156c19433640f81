/*
 * Adapts the SDK's jump-ad data callbacks to a JumpAdEventListener, wrapping each SDK request in a
 * new AdInfo tagged with request type 1.
 */
package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IJumpAdDataListener;

class JumpAdDataListener implements IJumpAdDataListener {
    /**
     * While this is null, both callbacks do nothing.
     */
    JumpAdEventListener callback;

    @Override
    public void onAdLoadCached(IAdRequestNative iAdRequestNative, IJumpAdNative iJumpAdNative) {
        if (callback != null) {
            callback.onJumpAdLoaded(new AdInfo(String.valueOf(1), iAdRequestNative), iJumpAdNative);
        }
    }

    @Override
    public void onError(IAdRequestNative iAdRequestNative, int errorCode, String message) {
        if (callback != null) {
            callback.onAdError(new AdInfo(String.valueOf(1), iAdRequestNative), errorCode, message);
        }
    }
}
