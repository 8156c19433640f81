/*
 * Listens to a GDT native express (template) ad load and adapts it for use as an interstitial. The
 * first view in the loaded list is rendered. On render success, the config gets the view's CPM and
 * bidding callback, and a GDTTempAdToInterWrapper built around the view is passed to onAdLoaded.
 * Load and render failures go to onError, exposure and clicks go to the state listener, and the
 * SDK's close callback destroys the wrapper. The identity getters return empty strings when there
 * is no config.
 */
package com.sdk.ad.gdt.listener;

import fenvinix.DebugLog;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.gdt.bean.GDTTempAdToInterWrapper;

import java.util.List;

/**
 * Description: GDT模版广告转插屏广告监听
 */
public class GdtTempAdToInterListenerWrapper implements NativeExpressAD.NativeExpressADListener, IAdRequestNative {
    /**
     * Null until a render succeeds; getAdExtraInfo and onADClosed depend on it.
     */
    private GDTTempAdToInterWrapper adWrapper;
    private IInterstitialAdDataInnerListener dataListener;
    /**
     * Shared with the wrapper, so the wrapper reports onAdClosed while this class reports show and
     * click.
     */
    private IAdStateListener stateListener;
    private AdSourceConfigBase adConfig;

    public GdtTempAdToInterListenerWrapper(IInterstitialAdDataInnerListener dataListener, IAdStateListener stateListener, AdSourceConfigBase adConfig) {
        this.dataListener = dataListener;
        this.stateListener = stateListener;
        this.adConfig = adConfig;
    }

    @Override
    public void onNoAD(AdError adError) {
        if (dataListener != null) {
            dataListener.onError(GdtTempAdToInterListenerWrapper.this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADLoaded(final List<NativeExpressADView> adList) {
        if (LogConfig.debug) DebugLog.log("[GdtTempAdToInterListenerWrapper|onADLoaded] size:" + (adList != null ? adList.size() : 0));
        // Only the first view is rendered, and any others in the list are ignored. Without a data
        // listener nothing is rendered, so no load can be reported.
        if (adList != null && adList.size() > 0) {
            if (dataListener != null) {
                adList.get(0).render();
            }
        } else {
            if (dataListener != null) {
                // -5432 serves both no data and render failure; the message tells them apart.
                dataListener.onError(GdtTempAdToInterListenerWrapper.this, -5432, "no data");
            }
        }
    }

    @Override
    public void onRenderFail(final NativeExpressADView view) {
        if (dataListener != null) {
            dataListener.onError(GdtTempAdToInterListenerWrapper.this, -5432, "render_fail");
        }
    }

    @Override
    public void onRenderSuccess(final NativeExpressADView view) {
        // Without a data listener the result is dropped: no CPM is set and no wrapper is built.
        if (dataListener != null) {
            // The bidding callback and CPM are stored on the shared config before onAdLoaded, so
            // bidding sees them.
            adConfig.setBiddingWinOrLossCallback(new BiddingWinLossCallback(view));
            adConfig.setCpm(view.getECPM());
            adWrapper = new GDTTempAdToInterWrapper(view, adConfig, stateListener);
            dataListener.onAdLoaded(this, adWrapper);
        }
    }

    @Override
    public void onADExposure(final NativeExpressADView view) {
        if (stateListener != null) {
            // Passes this listener as the request, with no extra data.
            stateListener.onAdShow(this, null);
        }
    }

    @Override
    public void onADClicked(final NativeExpressADView view) {
        if (stateListener != null) {
            stateListener.onADClicked(this, null);
        }
    }

    @Override
    public void onADCloseOverlay(final NativeExpressADView view) {

    }

    @Override
    public void onADLeftApplication(final NativeExpressADView view) {

    }

    @Override
    public void onADOpenOverlay(final NativeExpressADView view) {

    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        // Closing through the SDK reuses the wrapper's destroy, which reports onAdClosed at most
        // once and dismisses the dialog.
        if (adWrapper != null) {
            adWrapper.destroy();
        }
    }

    @Override
    public String getAdProvider() {
        // Empty string, not null, when there is no config; getCodeId and getSceneId behave the
        // same way.
        if (adConfig == null) {
            return "";
        }
        return adConfig.getAdProvider();
    }

    @Override
    public String getCodeId() {
        if (adConfig == null) {
            return "";
        }
        return adConfig.getCodeId();
    }

    @Override
    public String getSceneId() {
        if (adConfig == null) {
            return "";
        }
        return adConfig.getSceneId();
    }

    @Override
    public float getECpm() {
        if (adConfig == null) {
            return 0;
        }
        return adConfig.getECpm();
    }

    @Override
    public boolean isBidding() {
        return adConfig != null && adConfig.isBidding();
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        return adWrapper == null ? null : AdExtraInfoFactory.create(adWrapper.getAdView());
    }
}
