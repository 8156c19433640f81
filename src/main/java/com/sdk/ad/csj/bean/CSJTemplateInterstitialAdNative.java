/*
 * Serves as both the interstitial handle given to callers and the SDK's interaction listener for
 * one express ad, so that ad's show, click, dismiss and render callbacks arrive here and are
 * forwarded with the originating request. Each render result first posts the remove code to the
 * shared expiry handler in CSJInterstitialAdExpressAdListener. Only a successful render then
 * records the bidding callback and price and reports the ad as loaded.
 */
package com.sdk.ad.csj.bean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import fenvinix.AdStatsFacade;
import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.listener.CSJInterstitialAdExpressAdListener;
import com.sdk.ad.csj.listener.ClientBiddingCallback;

import java.util.Map;

public class CSJTemplateInterstitialAdNative implements TTNativeExpressAd.AdInteractionListener, IInterstitialAdNative {

    private final IAdRequestNative adRequest;
    private AdSourceConfigBase config;
    private final TTNativeExpressAd expressAd;
    private final IInterstitialAdDataInnerListener dataListener;
    private final IAdStateListener stateListener;

    public CSJTemplateInterstitialAdNative(IAdRequestNative adRequest, AdSourceConfigBase config, TTNativeExpressAd expressAd, IInterstitialAdDataInnerListener dataListener, IAdStateListener stateListener) {
        this.adRequest = adRequest;
        this.config = config;
        this.expressAd = expressAd;
        this.dataListener = dataListener;
        this.stateListener = stateListener;
    }

    @Override
    public void show(Activity activity, Bundle params) {
        AdStatsFacade.reportEventRaw("try_show", adRequest.getSceneId(), adRequest.getAdProvider(), adRequest.getCodeId());
        expressAd.showInteractionExpressAd(activity);
    }

    @Override
    public void destroy() {
        expressAd.destroy();
    }

    @Override
    public void onAdDismiss() {
        // The dismiss callback carries no view, so null is passed on.
        stateListener.onAdClosed(adRequest, null);
    }

    @Override
    public void onAdClicked(View view, int type) {
        stateListener.onADClicked(adRequest, view);
    }

    @Override
    public void onAdShow(View view, int type) {
        stateListener.onAdShow(adRequest, view);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // 801 is the handler's remove code, with this instance as the key: it cancels this ad's
        // scheduled expiry and drops it from the pending set.
        Message.obtain(CSJInterstitialAdExpressAdListener.handler, 801, this).sendToTarget();
        dataListener.onError(adRequest, code, msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Message.obtain(CSJInterstitialAdExpressAdListener.handler, 801, this).sendToTarget();
        config.setBiddingWinOrLossCallback(new ClientBiddingCallback(expressAd));
        try {
            Map<String, Object> extraInfoMap = expressAd.getMediaExtraInfo();
            // A missing or non-integer "price" entry throws here. The exception is swallowed and
            // the cpm is left unset, and onAdLoaded below is still called.
            config.setCpm((int) extraInfoMap.get("price"));
        } catch (Throwable e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        dataListener.onAdLoaded(adRequest, this);
    }
}
