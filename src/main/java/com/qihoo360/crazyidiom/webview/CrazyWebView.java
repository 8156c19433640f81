package com.qihoo360.crazyidiom.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import fenvinix.WebViewCallback;

/**
 * CrazyWebView2 加上 Sonic 回调（WebViewManager 预建的那个 WebView）：
 * 页面开始/结束与资源请求先交给回调，回调不接管的资源照常从网络加载。
 */
public class CrazyWebView extends CrazyWebView2 {

    private WebViewCallback sonicCallback;

    public CrazyWebView(Context context) {
        super(context);
        // Installed after super(), so this client is the one in effect for the view.
        setWebViewClient(new SonicClient());
    }

    public void setSonicCallback(WebViewCallback callback) {
        // Can be set or cleared at any time, because every hook checks for null.
        this.sonicCallback = callback;
    }

    private class SonicClient extends WebViewClientImpl {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A null callback or a null answer falls back to the normal network load.
            WebResourceResponse response = sonicCallback != null ? sonicCallback.shouldInterceptUrl(view, url) : null;
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = sonicCallback != null ? sonicCallback.shouldInterceptRequest(view, request) : null;
            // Same fallback for the request-object overload, which the system calls on API 21 and
            // later.
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Base handling runs first and then the callback, on both page start and page finish.
            super.onPageStarted(view, url, favicon);
            if (sonicCallback != null) {
                sonicCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (sonicCallback != null) {
                sonicCallback.onPageFinished(view, url);
            }
        }
    }
}
