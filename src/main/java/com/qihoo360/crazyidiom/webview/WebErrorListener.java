package com.qihoo360.crazyidiom.webview;

/**
 * 网页跳转与加载出错回调。
 */
public interface WebErrorListener {

    /** 返回 true 表示已处理该跳转 */
    boolean shouldOverrideUrl(CrazyWebView2 view, String url);

    /**
     * Receives the failing URL so the listener can tell which load broke.
     */
    void onReceivedError(CrazyWebView2 view, int errorCode, String description, String failingUrl);
}
