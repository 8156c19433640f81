package com.qihoo360.crazyidiom.webview.safewebview;

import android.webkit.WebView;

/**
 * 调用网页里的 JS 函数。
 */
public class JsCallback {

    /** 调用页面的全局函数 function()，不带参数 */
    public static void invoke(WebView webView, String function) {
        // function is inserted as-is, so it must be a bare global function name with no
        // parentheses or arguments.
        webView.loadUrl("javascript:" + function + "()");
    }
}
