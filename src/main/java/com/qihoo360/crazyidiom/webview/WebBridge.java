package com.qihoo360.crazyidiom.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * 以 "Bridge" 之名注入页面的 JS 接口。页面调用 bindBackKey(true) 后返回键交给页面的 onBackKeyDown。
 */
public class WebBridge {
    /** 页面是否接管返回键 */
    public volatile boolean bound;
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void bind(Activity activity, WebView webView) {
        // Held weakly so the bridge never keeps a finished Activity alive.
        this.activity = new WeakReference<>(activity);
    }

    public void unbind() {
        activity.clear();
        bound = false;
    }

    @JavascriptInterface
    public void bindBackKey(boolean bind) {
        // Written from the JavaScript thread and read on the back-key path, which is why the field
        // is volatile.
        bound = bind;
    }

    /** 页面要求关闭网页 */
    @JavascriptInterface
    public void close() {
        Activity act = activity.get();
        if (act != null) {
            act.finish();
        }
    }
}
