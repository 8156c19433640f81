/*
 * Acts as both the load listener and the interaction listener for one full-screen video ad.
 * Loading alone does not notify the data listener. The load callback registers this object for the
 * ad's events, sets the bidding callback and "price" cpm, and builds the interstitial handle. That
 * handle is handed over only when the no-argument cached callback fires. Show, click and close go
 * to the state listener with a null view; completion and skip are only logged.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.bean.CSJTemplateFullVideoAdNative;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.Map;

public class CSJFullScreenVideoAdListener extends BaseAdListener implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private final IInterstitialAdDataInnerListener dataListener;
    private final IAdStateListener stateListener;
    /**
     * Created in onFullScreenVideoAdLoad and read by the cached callback and getAdExtraInfo. If
     * the cached callback arrives before any load, onAdLoaded receives null.
     */
    private CSJTemplateFullVideoAdNative templateAd;

    public CSJFullScreenVideoAdListener(IInterstitialAdDataInnerListener dataListener, IAdStateListener stateListener, CSJAdSourceConfig config) {
        super(config);
        this.dataListener = dataListener;
        this.stateListener = stateListener;
    }

    @Override
    public void onError(int code, String message) {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJFullScreenVideoAdListener onError " + code + " " + message);
        }
        if (null != dataListener) {
            dataListener.onError(this, code, message);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJFullScreenVideoAdListener onFullScreenVideoAdLoad");
        }
        // From here on, this ad's onAdShow, onAdVideoBarClick and onAdClose reach the methods
        // below.
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this); //设置广告交互监听回调
        this.config.setBiddingWinOrLossCallback(new ClientBiddingCallback(ttFullScreenVideoAd));
        try {
            Map<String, Object> extraInfoMap = ttFullScreenVideoAd.getMediaExtraInfo();
            config.setCpm((int) extraInfoMap.get("price"));
        } catch (Throwable e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        // The handle uses this listener as its request info, so its "try_show" event reports this
        // config's ids.
        templateAd = new CSJTemplateFullVideoAdNative(this, ttFullScreenVideoAd);
    }

    @Override
    public void onFullScreenVideoCached() {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJFullScreenVideoAdListener onFullScreenVideoCached");
        }
        if (null != dataListener) {
            // Loaded is reported only once the video is cached, passing the handle built at load
            // time.
            dataListener.onAdLoaded(this, templateAd);
        }
    }

    /**
     * This overload does nothing, so only the no-argument cached callback reports the ad.
     */
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

    }

    @Override
    public void onAdShow() {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJFullScreenVideoAdListener onAdShow");
        }
        if (this.stateListener != null) {
            this.stateListener.onAdShow(this, null); //View参数填null即可
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJFullScreenVideoAdListener onAdVideoBarClick");
        }
        if (this.stateListener != null) {
            this.stateListener.onADClicked(this, null); //View参数填null即可
        }
    }

    @Override
    public void onAdClose() {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJFullScreenVideoAdListener onAdClose");
        }
        if (this.stateListener != null) {
            this.stateListener.onAdClosed(this, null); //View参数填null即可
        }
    }

    @Override
    public void onVideoComplete() {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJFullScreenVideoAdListener onVideoComplete");
        }
    }

    @Override
    public void onSkippedVideo() {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJFullScreenVideoAdListener onSkippedVideo");
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Null until a load callback has built the handle.
        return templateAd == null ? null : AdExtraInfoFactory.create(templateAd.getFullScreenVideoAd());
    }

}
