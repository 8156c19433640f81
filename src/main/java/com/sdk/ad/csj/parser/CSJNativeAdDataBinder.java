/*
 * Builds native-ad binders from SDK native results, one per ad, each with a single-level detail
 * binder sharing the same ad and config.
 */
package com.sdk.ad.csj.parser;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;

import java.util.ArrayList;
import java.util.List;

public class CSJNativeAdDataBinder extends CSJBaseAdDataBinder {

    /**
     * Stays null for binders created as details.
     */
    private IAdDataBinder detailBinder;

    public CSJNativeAdDataBinder(TTNativeAd ad, AdSourceConfigBase config, boolean isDetail) {
        super(ad, config);

        //详情绑定器自身不再创建详情绑定器
        if (!isDetail) {
            detailBinder = new CSJNativeAdDetailDataBinder(ad, config);
        }
    }

    public static List<IAdDataBinder> buildBinders(List<TTNativeAd> adResults, AdSourceConfigBase config) {
        // Returns null for a null or empty list; each non-detail binder is created in input order.
        if (null != adResults && adResults.size() > 0) {
            List<IAdDataBinder> binders = new ArrayList<>();
            CSJNativeAdDataBinder dataBinder;
            for (int i = 0; i < adResults.size(); i++) {
                dataBinder = new CSJNativeAdDataBinder(adResults.get(i), config, false);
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
