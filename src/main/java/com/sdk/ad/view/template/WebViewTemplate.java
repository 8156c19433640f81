package com.sdk.ad.view.template;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fenvinix.DisplayUtils;

import com.sdk.ad.base.AdContextHelper;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.proxy.webview.PageWebViewClient;
import com.sdk.ad.base.proxy.webview.ScrollWebView;

import java.util.Collections;

/**
 * 网页广告模版（广告位类型 8）：卡片里直接显示广告落地页，页内链接用应用内浏览器打开
 */
public class WebViewTemplate extends FrameLayout {

    public WebViewTemplate(Context context, AdSourceConfigBase config, IAdDataBinder binder, IAdStateListener listener) {
        super(context);
        ScrollWebView webView = new ScrollWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so page events from the first load reach the binder's
        // listener.
        webView.setWebViewClient(new PageWebViewClient(binder.getWebviewStateListener()));
        // Height is in dp from the config. Zero or negative means wrap content; 250 becomes
        // dpToPx(250).
        int height = config.getAdHeight() > 0 ? DisplayUtils.dpToPx(config.getAdHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The web view is the only click view, and there are no creative views.
        binder.bindAction(AdContextHelper.getActivity(context), this, Collections.singletonList(webView),
                Collections.emptyList(), null, listener);
        // The URL loads last, after the client and the click binding are in place.
        webView.loadUrl(binder.getNativeAd().getWebViewUrl());
    }
}
