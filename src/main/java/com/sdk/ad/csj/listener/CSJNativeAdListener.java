/*
 * Forwards the result of a plain native ad request to an IAdDataListener. A non-empty list first
 * has the first ad's price stored as CPM, then all its ads are turned into data binders and passed
 * to onAdLoad. A null or empty list becomes error -5432, and SDK errors pass through unchanged.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.parser.CSJNativeAdDataBinder;

import java.util.List;

/**
 * 普通广告的实现
 */

public class CSJNativeAdListener extends BaseAdListener implements TTAdNative.NativeAdListener {

    private IAdDataListener dataListener;

    public CSJNativeAdListener(IAdDataListener dataListener, CSJAdSourceConfig config) {
        super(config);
        this.dataListener = dataListener;
    }

    @Override
    public void onError(int i, String s) {
        if (dataListener != null) {
            dataListener.onError(this, i, s);
        }
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> list) {
        // With no data listener the result is dropped, and the CPM is not updated either.
        if (dataListener != null) {
            if (list != null && list.size() > 0) {
                try {
                    int price = (int) list.get(0).getMediaExtraInfo().get("price");
                    config.setCpm(price);
                } catch (Throwable e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }

                // Binders are built from the whole list, though the price came only from its first
                // ad.
                List<IAdDataBinder> list2 = CSJNativeAdDataBinder.buildBinders(list, config);
                dataListener.onAdLoad(this, list2);
            } else {
                dataListener.onError(this, -5432, "no data");
            }
        }
    }
}
