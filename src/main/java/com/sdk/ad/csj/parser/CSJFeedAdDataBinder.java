/*
 * Builds feed-ad binders from SDK feed results, one per ad, and gives each a detail binder over
 * the same ad and config.
 */
package com.sdk.ad.csj.parser;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;

import java.util.ArrayList;
import java.util.List;

public class CSJFeedAdDataBinder extends CSJBaseAdDataBinder {

    /**
     * Null when this binder was built with isDetail true.
     */
    private IAdDataBinder detailBinder;

    public CSJFeedAdDataBinder(TTNativeAd ad, AdSourceConfigBase config, boolean isDetail) {
        super(ad, config);
        //详情绑定器自身不再创建详情绑定器
        if (!isDetail) {
            detailBinder = new CSJNativeAdDetailDataBinder(ad, config);
        }
    }

    public static List<IAdDataBinder> buildBinders(List<TTFeedAd> adResults, AdSourceConfigBase config) {
        // A null or empty list yields null, not an empty list; otherwise binders keep the input
        // order.
        if (null != adResults && adResults.size() > 0) {
            List<IAdDataBinder> binders = new ArrayList<>();
            CSJFeedAdDataBinder dataBinder;
            for (int i = 0; i < adResults.size(); i++) {
                dataBinder = new CSJFeedAdDataBinder(adResults.get(i), config, false);
                binders.add(dataBinder);
            }
            return binders;
        }
        return null;
    }

    @Override
    public IAdDataBinder getDetailBinder() {
        return detailBinder;
    }
}
