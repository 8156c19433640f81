/*
 * Adapts the SDK's splash request listener to the callback field, tagging every AdInfo with
 * request type 2. A loaded splash arrives as an Object, is cast to View and passed on as a
 * one-element list. Start-of-request and node-failure events are ignored, and nothing is forwarded
 * while callback is null.
 */
package com.qihoo360.crazyidiom.ad;

import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;

import java.util.ArrayList;
import java.util.List;

class SplashAdRequestListener implements ISplashAdStateRequestListener {
    AdCallback callback;

    @Override
    public void onStartRequest(AdSourceConfigBase data) {
    }

    @Override
    public void onAdLoad(IAdRequestNative iAdRequestNative, Object o) {
        // The payload must be a View; any other type makes the cast throw ClassCastException.
        notifyAdLoaded(iAdRequestNative, (View) o);
    }

    @Override
    public void onError(IAdRequestNative iAdRequestNative, int errorCode, String message) {
        if (callback != null) {
            callback.onAdError(new AdInfo(String.valueOf(2),
                    iAdRequestNative), errorCode, message);
        }
    }

    @Override
    public void onAdShow(IAdRequestNative iAdRequestNative, View view) {
        if (callback != null) {
            callback.onAdShow(new AdInfo(String.valueOf(2),
                    iAdRequestNative));
        }
    }

    @Override
    public void onNodeFailed(IAdRequestNative iAdRequestNative, int errorCode, String errorMsg) {
    }

    @Override
    public void onADClicked(IAdRequestNative iAdRequestNative) {
        if (callback != null) {
            callback.onAdClick(new AdInfo(String.valueOf(2), iAdRequestNative));
        }
    }

    @Override
    public void onAdTimeOver(IAdRequestNative iAdRequestNative) {
        if (callback != null) {
            callback.onAdDownloadFinish(new AdInfo(String.valueOf(2),
                    iAdRequestNative));
        }
    }

    @Override
    public void onAdSkip(IAdRequestNative iAdRequestNative) {
        if (callback != null) {
            callback.onAdDownloadStart(new AdInfo(String.valueOf(2), iAdRequestNative));
        }
    }

    @Override
    public void onADDismissed(IAdRequestNative iAdRequestNative) {
        if (callback != null) {
            // A dismissed splash is reported as onAdClosed.
            callback.onAdClosed(new AdInfo(String.valueOf(2),
                    iAdRequestNative));
        }
    }

    /**
     * Wraps splashView in a new single-element list, adding it even when it is null.
     */
    public void notifyAdLoaded(IAdRequestNative iAdRequestNative, View splashView) {
        if (callback != null) {
            List<View> views = new ArrayList<>();
            views.add(splashView);
            callback.onAdLoaded(new AdInfo(String.valueOf(2), iAdRequestNative), views);
        }
    }
}
