/*
 * Turns a feed-ad load into data binders. Every ad in a non-empty list becomes a binder, the first
 * ad's "price" extra is written as the config's cpm, and the binder list goes to the data
 * listener. A null or empty list gives error -5432 "no data", and with no data listener the
 * results are dropped.
 */
package com.sdk.ad.csj.listener;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.csj.parser.CSJFeedAdDataBinder;

import java.util.List;
import java.util.Map;

public class CSJFeedAdListener extends BaseAdListener implements TTAdNative.FeedAdListener {

    private IAdDataListener listener;

    public CSJFeedAdListener(IAdDataListener listener, AdSourceConfigBase config) {
        super(config);
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (null != listener) {
            this.listener.onError(this, code, message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        if (null != listener) {
            if (list != null && list.size() > 0) {
                List<IAdDataBinder> binderList = CSJFeedAdDataBinder.buildBinders(list, config);
                try {
                    // Only the first ad's price is recorded for the whole batch. A failure to read
                    // it is swallowed and the binders are still delivered.
                    Map<String, Object> extraInfoMap = list.get(0).getMediaExtraInfo();
                    config.setCpm((int) extraInfoMap.get("price"));
                } catch (Throwable e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
                listener.onAdLoad(this, binderList);
            } else {
                listener.onError(this, -5432, "no data");
            }
        }
    }
}
