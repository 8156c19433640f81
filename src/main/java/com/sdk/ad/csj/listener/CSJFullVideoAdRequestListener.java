/*
 * Waits for a full-screen video to be both loaded and cached before delivering it. The load
 * callback only stores the ad. Either cached callback, when a stored ad is present, sets the
 * bidding callback and "price" cpm, wraps the ad and passes it to the jump-ad data listener. If no
 * ad was stored when caching is reported, error -5432 "no data" is sent instead.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.csj.adnative.CSJFullVideoAdWrapper;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.Map;

public class CSJFullVideoAdRequestListener extends BaseAdListener implements TTAdNative.FullScreenVideoAdListener {

    private IJumpAdDataListener listener;
    private TTFullScreenVideoAd fullScreenAd;
    private CSJFullVideoAdWrapper wrapper;

    public CSJFullVideoAdRequestListener(CSJAdSourceConfig config, IJumpAdDataListener listener) {
        super(config);
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (this.listener != null) {
            this.listener.onError(this, code, message);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        this.fullScreenAd = ttFullScreenVideoAd;
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // The ad passed here replaces the stored one, and then the shared no-argument path runs.
        this.fullScreenAd = ttFullScreenVideoAd;
        onFullScreenVideoCached();
    }

    @Override
    public void onFullScreenVideoCached() {
        if (fullScreenAd == null) {
            if (null != listener) {
                this.listener.onError(this, -5432, "no data");
            }
            return;
        }
        // The null-wrapper check makes delivery happen at most once. If both cached callbacks
        // fire, the second finds the wrapper already set and does nothing.
        if (this.listener != null && wrapper == null) {
            config.setBiddingWinOrLossCallback(new ClientBiddingCallback(fullScreenAd));
            try {
                Map<String, Object> extraInfoMap = fullScreenAd.getMediaExtraInfo();
                config.setCpm((int) extraInfoMap.get("price"));
            } catch (Throwable e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
            wrapper = new CSJFullVideoAdWrapper(fullScreenAd, config);
            this.listener.onAdLoadCached(this, wrapper);
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Uses the stored ad directly, so info is available after load even before caching
        // finishes.
        return fullScreenAd == null ? null : AdExtraInfoFactory.create(fullScreenAd);
    }

}
