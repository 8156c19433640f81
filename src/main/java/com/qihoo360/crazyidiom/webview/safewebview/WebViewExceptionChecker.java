package com.qihoo360.crazyidiom.webview.safewebview;

import android.util.Pair;

/**
 * 判断建 WebView 时抛出的异常是不是已知的系统 WebView 故障（没装、正在升级、加载不了）。
 */
public class WebViewExceptionChecker {

    private static final String WEBVIEW_BROKEN = "系统 WebView 组件不可用，请更新 Android System WebView 后再试";

    /** first: 是否已知的 WebView 故障；second: 给用户看的提示 */
    public static Pair<Boolean, String> check(Throwable e) {
        // Walks the whole cause chain. Any NoClassDefFoundError, or any link whose text mentions
        // WebView, counts as a known failure.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof NoClassDefFoundError || String.valueOf(t).contains("WebView")) {
                return new Pair<>(true, WEBVIEW_BROKEN);
            }
        }
        return new Pair<>(false, null);
    }
}
