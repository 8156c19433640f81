/*
 * Receives draw-feed load results and keeps only the first ad of a non-empty list. That ad's
 * "price" extra becomes the config's cpm, and the ad is wrapped, stored and handed to the data
 * listener through onAdLoadCached. A null or empty list is reported as error -5432 "no data", and
 * with no data listener neither path does anything.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.sdk.ad.base.AdExtraInfoFactory;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.csj.adnative.CSJDrawSelfAdWrapper;

import java.util.List;
import java.util.Map;

public class CSJDrawSelfAdListener extends BaseAdListener implements
        TTAdNative.DrawFeedAdListener {
    private IJumpAdDataListener listener;
    private CSJDrawSelfAdWrapper wrapper;

    public CSJDrawSelfAdListener(IJumpAdDataListener listener, AdSourceConfigBase config) {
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
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
        if (LogConfig.debug) {
            DebugLog.log("[CSJDrawSelfAdListener|onNativeExpressAdLoad] size:" + (null == list ? 0 : list.size()));
        }
        if (list != null && list.size() > 0) {
            if (this.listener != null) {
                // Any further ads in the list are ignored.
                TTDrawFeedAd drawFeedAd = list.get(0);
                try {
                    Map<String, Object> extraInfoMap = drawFeedAd.getMediaExtraInfo();
                    // A null or non-integer "price" throws here; the exception is printed only in
                    // debug mode and the load still proceeds.
                    config.setCpm((int) extraInfoMap.get("price"));
                } catch (Throwable e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
                this.wrapper = new CSJDrawSelfAdWrapper(drawFeedAd, config);
                this.listener.onAdLoadCached(this, this.wrapper);
            }
        } else {
            if (this.listener != null) {
                this.listener.onError(this, -5432, "no data");
            }
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Stays null until a successful load has stored the wrapper.
        return this.wrapper == null ? null : AdExtraInfoFactory.create(this.wrapper.getDrawFeedAd());
    }

}
