/*
 * Contract between an ad and the views that show it. bindAction wires clickable, creative and
 * close views to a state listener, while the other methods attach media, report download and
 * lifecycle state, and release the ad. Optional hooks are default methods that do nothing or
 * return null, so implementers override only what they support.
 */
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.bean.AdDetailConfig;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.base.proxy.webview.PageWebViewClient;

import java.util.List;

public interface IAdDataBinder {
    // 绑定操作事件
    void bindAction(Activity activity, ViewGroup rootView, List<View> clickViews,
                    List<View> creativeViews, View closeBtn, IAdStateListener adListener);

    View getAdContainer(Context context, int adType);

    INativeAd getNativeAd();

    void onViewAttached(View rootView);

    void setAdDownloadListener(IAdDownloadListener listener);

    void changeDownloadStatus();

    boolean isAdActivity(Activity aty);

    void bindMediaView(View view, IAdVideoListener videoListener);

    void onResumedAd();

    boolean isDarkMode();

    Context getPluginContext();

    void onReleaseAd();

    boolean isLimitImgHeight();

    /**
     * Does nothing unless overridden.
     */
    default void binViewId(AdDetailConfig adDetailConfig) {
    }

    /**
     * 是否需要注册页面生命周期
     */
    boolean isRegisterAtyLifecycleCallback();

    /**
     * Returns null unless overridden, as do the two defaults below, so callers must check the
     * result before use.
     */
    default IAdDataBinder getDetailBinder() {
        return null;
    }

    default PageWebViewClient.PageListener getWebviewStateListener() {
        return null;
    }

    default IAdRequestNative getAdRequestNative() {

        return null;
    }

}
