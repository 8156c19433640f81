/*
 * Handles express draw-ad loads by taking the first ad, wrapping it, attaching an interaction
 * listener and starting its render. The ad counts as loaded only when the render succeeds; then
 * its "price" extra becomes the cpm and onAdLoadCached delivers the wrapper. A render failure is
 * reported as -5436 "render fail" instead of the SDK's own code, and a null or empty list as -5432
 * "no data". Show and click events go to whatever state listener the wrapper holds when they fire.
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
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.csj.adnative.CSJDrawTempAdWrapper;

import java.util.List;
import java.util.Map;

public class CSJDrawTempAdListener extends BaseAdListener implements TTAdNative.NativeExpressAdListener {

    private IJumpAdDataListener listener;
    private CSJDrawTempAdWrapper wrapper;

    public CSJDrawTempAdListener(IJumpAdDataListener listener, AdSourceConfigBase config) {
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
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (LogConfig.debug) {
            DebugLog.log("[CSJDrawAdTempListener|onNativeExpressAdLoad] size:" + (null == list ? 0 : list.size()));
        }
        if (list != null && list.size() > 0) {
            if (this.listener != null) {
                TTNativeExpressAd ad = list.get(0);
                // The wrapper field is assigned before the listener is attached and rendering
                // starts, because the callbacks below read it.
                wrapper = new CSJDrawTempAdWrapper(ad, config);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View guideWidget, int adType) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJDrawAdTempListener|onAdClicked] " + adType);
                        }
                        // The state listener is looked up on each event rather than captured, so
                        // one set on the wrapper after loading still receives clicks and shows. If
                        // none is set, the event is dropped.
                        if (wrapper.getStateListener() != null) {
                            wrapper.getStateListener().onAdClick(CSJDrawTempAdListener.this);
                        }
                    }

                    @Override
                    public void onAdShow(View guideWidget, int adType) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJDrawAdTempListener|onAdShow] " + adType);
                        }
                        if (wrapper.getStateListener() != null) {
                            wrapper.getStateListener().onAdShow(CSJDrawTempAdListener.this);
                        }
                    }

                    @Override
                    public void onRenderFail(View guideWidget, String errmsg, int errcode) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJDrawAdTempListener|onRenderFail] " + errcode + errmsg);
                        }
                        if (listener != null) {
                            // The SDK's errcode and errmsg appear only in the debug log; the data
                            // listener always receives -5436.
                            listener.onError(CSJDrawTempAdListener.this, -5436, "render fail");
                        }
                    }

                    @Override
                    public void onRenderSuccess(View guideWidget, float width, float height) {
                        if (LogConfig.debug) {
                            DebugLog.log("[CSJDrawAdTempListener|onRenderSuccess] width:" + width + " height:" + height);
                        }
                        try {
                            Map<String, Object> extraInfoMap = ad.getMediaExtraInfo();
                            // A missing or non-integer price is caught here and leaves the cpm
                            // unchanged; delivery below still happens.
                            config.setCpm((int) extraInfoMap.get("price"));
                        } catch (Throwable e) {
                            if (DebugLog.isDebug()) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            listener.onAdLoadCached(CSJDrawTempAdListener.this, wrapper);
                        }
                    }
                });
                // The load listener hears nothing until this render reports success or failure
                // through the listener set above.
                ad.render();
            }
        } else {
            if (this.listener != null) {
                this.listener.onError(this, -5432, "no data");
            }
        }
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Null before any ad has loaded.
        return wrapper == null ? null : AdExtraInfoFactory.create(wrapper.getExpressAd());
    }

}
