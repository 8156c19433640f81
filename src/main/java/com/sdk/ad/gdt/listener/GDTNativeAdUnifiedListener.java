package com.sdk.ad.gdt.listener;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;
import com.sdk.ad.gdt.parser.GDTAdDataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通自渲染广告的加载结果：每条广告包成 GDTAdDataBinder 交给数据监听
 */
public class GDTNativeAdUnifiedListener extends BaseGdtAdListener implements NativeADUnifiedListener {
    private final IAdDataListener listener;

    public GDTNativeAdUnifiedListener(IAdDataListener listener, GDTAdSourceConfigBase config) {
        super(config);
        this.listener = listener;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        // Without a listener the result is dropped.
        if (listener == null) {
            return;
        }
        // A null or empty list becomes an error, so onAdLoad never receives an empty list.
        if (ads == null || ads.isEmpty()) {
            // This listener itself stands as the request object.
            listener.onError(this, -5432, "no data");
            return;
        }
        List<IAdDataBinder> binders = new ArrayList<>();
        for (NativeUnifiedADData ad : ads) {
            // Every binder shares this listener's config.
            binders.add(new GDTAdDataBinder(ad, adConfig));
        }
        listener.onAdLoad(this, binders);
    }

    @Override
    public void onNoAD(AdError error) {
        if (listener != null) {
            listener.onError(this, error.getErrorCode(), error.getErrorMsg());
        }
    }
}
