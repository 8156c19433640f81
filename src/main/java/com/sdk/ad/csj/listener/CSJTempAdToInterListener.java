/*
 * Loads a template ad for use as an interstitial. The first loaded ad is wrapped in a
 * CSJTempAdToInterWrapper, given interaction callbacks and rendered, and the wrapper is reported
 * through onAdLoaded only after render success. Render success also registers the ad as the
 * bidding win/loss handle and stores its price as CPM on the config. Clicks and shows go to the
 * state listener with a null view; render failure is reported as -5436 and an empty load as -5432.
 */
package com.sdk.ad.csj.listener;

import android.view.View;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.adnative.CSJTempAdToInterWrapper;

import java.util.List;

public class CSJTempAdToInterListener extends BaseAdListener implements TTAdNative.NativeExpressAdListener {
    private final IInterstitialAdDataInnerListener interListener;
    private final IAdStateListener stateListener;
    /**
     * Created when an ad loads, before rendering; getAdExtraInfo reads the express ad from it, so
     * extra info is available even before render success.
     */
    private CSJTempAdToInterWrapper wrapper;

    public CSJTempAdToInterListener(IInterstitialAdDataInnerListener interListener, IAdStateListener stateListener, AdSourceConfigBase config) {
        super(config);
        this.interListener = interListener;
        this.stateListener = stateListener;
    }

    @Override
    public void onError(int i, String s) {
        if (DebugLog.isDebug()) {
            DebugLog.log("CSJTempAdToInterListener onError " + i + " " + s);
        }
        if (interListener != null) {
            interListener.onError(this, i, s);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (LogConfig.debug) {
            DebugLog.log("[CSJTempAdToInterListener|onNativeExpressAdLoad] size:" + (list != null ? list.size() : 0));
        }

        if (list != null && list.size() > 0) {
            // Without an interstitial listener, nothing is wrapped, bound or rendered.
            if (interListener != null) {
                final TTNativeExpressAd ad = list.get(0);
                // The wrapper is built before render so it exists when onRenderSuccess reports it.
                wrapper = new CSJTempAdToInterWrapper(ad, config, stateListener);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJTempAdToInterListener|onAdClicked] " + i);
                        }
                        if (stateListener != null) {
                            // No view is passed for clicks or shows of this ad.
                            stateListener.onADClicked(CSJTempAdToInterListener.this, null);
                        }

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJTempAdToInterListener|onAdShow] " + i);
                        }
                        if (stateListener != null) {
                            stateListener.onAdShow(CSJTempAdToInterListener.this, null);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJTempAdToInterListener|onRenderFail] " + i + s);
                        }
                        if (interListener != null) {
                            // The SDK's render code and message go only to the debug log; the
                            // listener gets -5436, distinct from the -5432 used for an empty load.
                            interListener.onError(CSJTempAdToInterListener.this, -5436, "render fail");
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJTempAdToInterListener|onRenderSuccess] width:" + width + " height:" + height);
                        }

                        // The bidding callback and CPM are set before onAdLoaded so they are in
                        // place when the listener receives the wrapper.
                        config.setBiddingWinOrLossCallback(new ClientBiddingCallback(ad));
                        try {
                            // A failed price read (no map, no key, not an Integer) is caught and
                            // leaves the CPM unchanged without stopping the load report.
                            int price = (int) ad.getMediaExtraInfo().get("price");
                            config.setCpm(price);
                        } catch (Throwable e) {
                            if (DebugLog.isDebug()) {
                                e.printStackTrace();
                            }
                        }
                        if (interListener != null) {
                            interListener.onAdLoaded(CSJTempAdToInterListener.this, wrapper);
                        }
                    }
                });

                //调用render开始渲染广告
                ad.render();
            }
        } else {
            if (interListener != null) {
                interListener.onError(this, -5432, "no data");
            }
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Null before any ad has loaded.
        if (wrapper == null) {
            return null;
        }
        return AdExtraInfoFactory.create(wrapper.getExpressAd());
    }
}
