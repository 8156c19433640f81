/*
 * Detail-mode binder that GDTAdDataBinder's constructor builds as a twin of a normal binder.
 * Passing true prevents a further twin from being created. Binding works as in the base class,
 * after which the detail view is reported as shown, and clicks report detail clicks instead of
 * ordinary ones.
 */
package com.sdk.ad.gdt.parser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import fenvinix.DebugLog;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.List;

public class GdtAdDetailDataBinder extends GDTAdDataBinder {


    public GdtAdDetailDataBinder(NativeUnifiedADData nativeAdData, AdSourceConfigBase adConfig) {
        super(nativeAdData, adConfig, true);
    }

    @Override
    public void bindAction(Activity activity, ViewGroup viewGroup, List<View> registerViewList, List<View> descTvList, View closeView, IAdStateListener stateListener) {
        super.bindAction(activity, viewGroup, registerViewList, descTvList, closeView, stateListener);
        if (stateListener != null) {
            // Reported after the base binding has registered its views and listeners. It passes
            // whatever adView onViewAttached set, or null.
            stateListener.onDetailShow(GdtAdDetailDataBinder.this, adView);
        }
    }

    @Override
    protected void handleClick(IAdStateListener stateListener) {
        // Replaces the base handling entirely, so a click in detail mode never produces
        // onADClicked.
        if (LogConfig.debug) {
            DebugLog.log("[GDTAdDataDetailBinder|onADClicked]");
        }
        if (stateListener != null) {
            stateListener.onDetailClick(GdtAdDetailDataBinder.this, adView);
        }
    }
}
