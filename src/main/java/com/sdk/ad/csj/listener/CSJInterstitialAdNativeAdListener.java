/*
 * Receives the result of a native ad request and hands it to an interstitial listener. A non-empty
 * ad list first has the first ad's reported price stored as CPM on the shared config, then is
 * turned into data binders and passed to onNativeRenderDataLoaded. A null or empty list, or an SDK
 * error, is reported through onError.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.parser.CSJNativeAdDataBinder;

import java.util.List;

public class CSJInterstitialAdNativeAdListener extends BaseAdListener implements TTAdNative.NativeAdListener {
    private IInterstitialAdDataInnerListener interstitialListener;

    public CSJInterstitialAdNativeAdListener(IInterstitialAdDataInnerListener interstitialListener, AdSourceConfigBase config) {
        super(config);
        this.interstitialListener = interstitialListener;
    }

    @Override
    public void onError(int i, String s) {
        if (interstitialListener != null) {
            interstitialListener.onError(this, i, s);
        }
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> list) {
        if (interstitialListener != null) {
            if (list != null && list.size() > 0) {
                try {
                    // Only the first ad's price is read. A missing extra-info map, a missing key
                    // or a non-Integer value throws; the throw is caught below and leaves the CPM
                    // unchanged, so loading still goes on.
                    int price = (int) list.get(0).getMediaExtraInfo().get("price");
                    config.setCpm(price);
                } catch (Throwable e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
                List<IAdDataBinder> binders = CSJNativeAdDataBinder.buildBinders(list, config);
                interstitialListener.onNativeRenderDataLoaded(this, binders);
            } else {
                interstitialListener.onError(this, -5432, "no data");
            }
        }
    }
}
