/*
 * Listens to a GDT unified interstitial load for full-screen video and turns its callbacks into
 * the SDK's jump-ad events. A successful render is the load signal: it sets the config's CPM and
 * bidding callback and calls onAdLoadCached. No-ad and render failures go to onError. Exposure,
 * click and close are forwarded to the interaction listener held by the ad wrapper, which
 * setAdWrapper must supply before any of these callbacks arrive.
 */
package com.sdk.ad.gdt.listener;

import fenvinix.DebugLog;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.gdt.bean.GdtFullVideoAdWrapper;

/**
 * Description: 广点通全屏视频监听
 */
public class FullVideoADListenerWrapper extends BaseGdtAdListener implements UnifiedInterstitialADListener {
    private GdtFullVideoAdWrapper adWrapper;
    private IJumpAdDataListener dataListener;

    /**
     * Set on the first successful render, so the load is reported once and a later render failure
     * is not reported as an error.
     */
    private boolean cached = false; // 是否已经缓存

    public FullVideoADListenerWrapper(IJumpAdDataListener dataListener, AdSourceConfigBase adConfig) {
        super(adConfig);
        this.dataListener = dataListener;
    }

    public void setAdWrapper(GdtFullVideoAdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    /**
     * Receiving and caching only log; onRenderSuccess is what reports the load.
     */
    @Override
    public void onADReceive() {
        if (LogConfig.debug) {
            DebugLog.log("FullVideoADListenerWrapper onADReceive " + getSceneId() + " " + getCodeId());
        }
    }

    @Override
    public void onVideoCached() {
        if (LogConfig.debug) {
            DebugLog.log("FullVideoADListenerWrapper onVideoCached " + getSceneId() + " " + getCodeId());
        }
    }

    private void handleCached() {
        if (!cached) {
            cached = true;
            // The CPM is copied from the ad's eCPM before listeners hear of the load, so bidding
            // sees the value.
            adConfig.setCpm(adWrapper.getEcpm());
            adConfig.setBiddingWinOrLossCallback(new BiddingWinLossCallback(adWrapper.getInterstitialAD()));
            if (dataListener != null) {
                dataListener.onAdLoadCached(FullVideoADListenerWrapper.this, adWrapper);
            }
        }
    }

    @Override
    public void onNoAD(AdError error) {
        if (LogConfig.debug) {
            DebugLog.log("FullVideoADListenerWrapper onNoAD " + error.getErrorCode() + " " + error.getErrorMsg());
        }
        // Reports the SDK code and message only; the cached flag is left untouched.
        if (dataListener != null) {
            dataListener.onError(this, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        // Dereferences adWrapper, so it must be set; the interaction listener may be absent.
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdShow(this);
        }
    }

    @Override
    public void onADClicked() {
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdClick(this);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdClose(this);
        }
    }

    @Override
    public void onRenderSuccess() {
        if (LogConfig.debug) {
            DebugLog.log("FullVideoADListenerWrapper onRenderSuccess " + getSceneId() + " " + getCodeId());
        }
        handleCached();
    }

    @Override
    public void onRenderFail() {
        if (LogConfig.debug) {
            DebugLog.log("FullVideoADListenerWrapper onRenderFail " + getSceneId() + " " + getCodeId());
        }
        // Reports -5436 only while no render has succeeded; after that, failures are ignored.
        if (!cached) {
            if (dataListener != null) {
                dataListener.onError(this, -5436, "render fail");
            }
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Null until setAdWrapper has been called.
        return adWrapper == null ? null : AdExtraInfoFactory.create(adWrapper.getInterstitialAD());
    }
}
