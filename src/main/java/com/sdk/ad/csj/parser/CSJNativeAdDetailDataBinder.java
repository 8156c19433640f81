/*
 * Detail-page variant of the native binder: it binds exactly like the parent, then reports a
 * detail show at once.
 */
package com.sdk.ad.csj.parser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import fenvinix.DebugLog;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.LogConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.List;

/**
 * Built with isDetail true, so getDetailBinder returns null for this class.
 */
public class CSJNativeAdDetailDataBinder extends CSJNativeAdDataBinder {

    public CSJNativeAdDetailDataBinder(TTNativeAd ad, AdSourceConfigBase config) {
        super(ad, config, true);
    }

    @Override
    public void bindAction(Activity activity
            , ViewGroup container
            , List<View> clickViewList
            , List<View> actionViewList
            , View dislikeView
            , IAdStateListener listener) {
        super.bindAction(activity, container, clickViewList, actionViewList, dislikeView, listener);
        // Fires right after registration, before any SDK show event; attachedView is null unless
        // onViewAttached ran first.
        if (listener != null) {
            listener.onDetailShow(this, attachedView);
        }
    }

    @Override
    protected void handleAdClick(IAdStateListener listener) {
        if (LogConfig.debug) {
            DebugLog.log("[CSJNativeAdDetailDataBinder|onADClicked]");
        }
        if (listener != null) {
            listener.onDetailClick(this, attachedView);
        }
    }
}
