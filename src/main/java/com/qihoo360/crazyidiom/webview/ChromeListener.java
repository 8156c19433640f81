package com.qihoo360.crazyidiom.webview;

/**
 * 网页标题与加载进度回调。
 */
public interface ChromeListener {

    /**
     * Both callbacks pass the CrazyWebView2 that raised them, so one listener can serve several
     * views.
     */
    void onTitleReceived(CrazyWebView2 view, String title);

    void onProgressChanged(CrazyWebView2 view, int newProgress);
}
