package com.qihoo360.crazyidiom.webview.safewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 应用内网页的 WebView 基类。
 */
public class SafeWebView extends WebView {

    /**
     * Only this two-argument constructor exists, so the view is built with an AttributeSet, as
     * from XML.
     */
    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 子类网页的 WebChromeClient 基类 */
    public static class SafeChromeClient extends WebChromeClient {
    }
}
