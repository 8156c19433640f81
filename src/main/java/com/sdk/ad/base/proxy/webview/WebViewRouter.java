/*
 * Opens URLs through a host-supplied UrlHandler when one is still alive, otherwise through
 * DefaultWebViewActivityImpl. All state is static, and initialize must have stored the application
 * context before openUrl takes the default path.
 */
package com.sdk.ad.base.proxy.webview;

import android.content.Context;

import java.lang.ref.WeakReference;

public class WebViewRouter {

    private static Context appContext;
    /**
     * Because the handler is held weakly, once it is garbage-collected openUrl silently falls back
     * to the built-in activity.
     */
    private static WeakReference<UrlHandler> listenerRef;

    /**
     * 初始化WebView路由，保存全局应用上下文
     *
     * @param context 上下文，内部保存其applicationContext
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 打开URL
     *
     * 如果设置了有效的UrlHandler，则交给它处理；
     * 否则使用默认的WebView Activity打开页面
     *
     * @param url 要打开的URL地址
     * @param showTitleBar 是否显示WebView的标题栏
     */
    public static void openUrl(String url, boolean showTitleBar) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().handleUrl(url);
        } else {
            // The application context is not an Activity, so start adds FLAG_ACTIVITY_NEW_TASK.
            DefaultWebViewActivityImpl.start(appContext, url, showTitleBar);
        }
    }

    /**
     * 接管链接打开的宿主处理
     */
    public interface UrlHandler {
        void handleUrl(String url);
    }
}
