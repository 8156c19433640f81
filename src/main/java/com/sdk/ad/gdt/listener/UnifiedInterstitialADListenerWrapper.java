/*
 * Adapts the interstitial SDK's listener callbacks to the app's data and state listeners, and
 * exposes request metadata from the ad source config. The load is reported only after rendering
 * succeeds. At that point onRenderSuccess calls notifyAdLoaded, which records the ad's eCPM and a
 * bidding callback on the config and then hands a GDTTemplateInterstitialAdNative to the data
 * listener. setInterstitialAD has to be called before the render callbacks arrive, because
 * notifyAdLoaded reads that ad. Failures to load go to the data listener's onError. Exposure,
 * click and close events go to the state listener.
 */
package com.sdk.ad.gdt.listener;

import android.os.Handler;
import android.os.Looper;

import fenvinix.DebugLog;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.gdt.bean.GDTTemplateInterstitialAdNative;

public class UnifiedInterstitialADListenerWrapper implements UnifiedInterstitialADListener, IAdRequestNative {

    private IInterstitialAdDataInnerListener dataListener;
    private IAdStateListener stateListener;
    private AdSourceConfigBase config;
    private UnifiedInterstitialAD interstitialAD;
    /**
     * Set when the load is first reported. It makes notifyAdLoaded run at most once, and it stops
     * a later render failure from being reported as an error.
     */
    private boolean loaded = false;

    public UnifiedInterstitialADListenerWrapper(IInterstitialAdDataInnerListener dataListener,IAdStateListener stateListener, AdSourceConfigBase config) {
        this.dataListener = dataListener;
        this.stateListener = stateListener;
        this.config = config;
        if (LogConfig.debug) {
            DebugLog.log("UnifiedInterstitialADListenerWrapper create " + dataListener);
        }
    }

    public void setInterstitialAD(UnifiedInterstitialAD interstitialAD){
        if (LogConfig.debug) {
            DebugLog.log("UnifiedInterstitialADListenerWrapper setUnifiedInterstitialAD " + interstitialAD);
        }
        this.interstitialAD = interstitialAD;
    }

    @Override
    public String getAdProvider() {
        // A missing config yields "" for the string getters, 0f for eCPM and false for bidding,
        // rather than null.
        return config == null ? "" : config.getAdProvider();
    }

    @Override
    public String getCodeId() {
        return config == null ? "" : config.getCodeId();
    }

    @Override
    public String getSceneId() {
        return config == null ? "" : config.getSceneId();
    }

    @Override
    public float getECpm() {
        return config == null ? 0f : config.getECpm();
    }

    @Override
    public boolean isBidding() {
        return config != null && config.isBidding();
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Stays null until setInterstitialAD has supplied the ad, so no extra info can be built
        // before that.
        return interstitialAD == null ? null : AdExtraInfoFactory.create(interstitialAD);
    }

    @Override
    public void onADReceive() {
        if (LogConfig.debug) {
            DebugLog.log("UnifiedInterstitialADListenerWrapper onADReceive " + getSceneId() + " " + getCodeId());
        }
    }

    @Override
    public void onVideoCached() {
        if (LogConfig.debug) {
            DebugLog.log("UnifiedInterstitialADListenerWrapper onVideoCached " + getSceneId() + " " + getCodeId());
        }
    }

    /**
     * Because loaded is flipped before anything else, a second onRenderSuccess does nothing. The
     * eCPM and the win/loss callback are stored on the config before the data listener is called,
     * so both are already present when onAdLoaded runs.
     */
    private void notifyAdLoaded() {
        if (!loaded) {
            loaded = true;
            config.setCpm(interstitialAD.getECPM());
            config.setBiddingWinOrLossCallback(new BiddingWinLossCallback(interstitialAD));
            if (dataListener != null && interstitialAD!=null) {
                dataListener.onAdLoaded(this, new GDTTemplateInterstitialAdNative(interstitialAD,config));
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (LogConfig.debug) {
            DebugLog.log("UnifiedInterstitialADListenerWrapper onNoAD " + adError);
        }
        if (dataListener != null) {
            // Passes the SDK's own error code and message through unchanged.
            dataListener.onError(this,adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADOpened() {
        if (LogConfig.debug) {
            DebugLog.log("UnifiedInterstitialADListenerWrapper onADOpened " + getSceneId() + " " + getCodeId());
        }
    }

    @Override
    public void onADExposure() {
        if (stateListener != null) {
            // The interstitial has no host view to report here, so null is passed as the view.
            stateListener.onAdShow(this, null);
        }
    }

    @Override
    public void onADClicked() {
        if (stateListener != null) {
            stateListener.onADClicked(this, null);
        }

        // close the interstitial shortly after a click
        if (interstitialAD!=null) {
            // Posts to the main looper so that close runs on the UI thread 500 ms after the click.
            // interstitialAD is checked again when the task runs, because the field can be
            // replaced through setInterstitialAD in the meantime.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAD!=null) {
                        interstitialAD.close();
                    }
                }
            } , 500);
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (stateListener != null) {
            stateListener.onAdClosed(this, null);
        }
    }

    @Override
    public void onRenderSuccess() {
        if (LogConfig.debug) {
            DebugLog.log("UnifiedInterstitialADListenerWrapper onRenderSuccess " + getSceneId() + " " + getCodeId());
        }
        // A successful render is the only path that reports the ad as loaded. onADReceive and
        // onVideoCached only log.
        notifyAdLoaded();
    }

    @Override
    public void onRenderFail() {
        if (LogConfig.debug) {
            DebugLog.log("UnifiedInterstitialADListenerWrapper onRenderFail " + getSceneId() + " " + getCodeId());
        }
        // Reported only while nothing has been loaded. A render failure that arrives after a
        // success therefore never produces an error after onAdLoaded.
        if (!loaded && dataListener!=null) {
            dataListener.onError(this, -5436, "render fail");
        }
    }
}
