/*
 * Decides how link taps inside a WebView are handled and reports when the first page finishes
 * loading. http and https links stay in the WebView unless a listener exists and more than 800 ms
 * have passed since this client was created; in that case they go to WebViewRouter. tel and sms
 * links open through the system. Any other scheme is parsed as an intent and started only if some
 * activity can handle it. Each instance keeps its own creation time and first-load flag.
 */
package com.sdk.ad.base.proxy.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class PageWebViewClient extends WebViewClient {

    /**
     * This is wall-clock milliseconds at construction, the reference point for the 800 ms window
     * in shouldOverrideUrlLoading.
     */
    private long createTime;
    private boolean pageFinished;
    private PageListener listener;
    public PageWebViewClient(PageListener listener) {
        this.listener = listener;
        this.pageFinished = false;
        this.createTime = System.currentTimeMillis();
    }
    public PageWebViewClient() {
        this.pageFinished = false;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This flag latches, so onFirstPageLoaded fires once per client however many pages finish
        // later.
        if (!this.pageFinished) {
            this.pageFinished = true;
            if (this.listener != null) {
                this.listener.onFirstPageLoaded();
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The "http" prefix test matches https URLs as well.
            if (url.startsWith("http") || url.startsWith("https")
                    ) {
                // 处理http和https开头的url
                if (this.listener != null && (Math.abs(System.currentTimeMillis() - this.createTime)) > 800) {
                    // For example, if the client was created at t=1000 and a link arrives at
                    // t=1500, the gap of 500 is not over 800, so false is returned and the WebView
                    // loads the link itself. At t=2000 the gap is 1000, so the listener is told
                    // and the router opens the URL in a new page. Math.abs keeps the gap positive
                    // if the clock moves back.
                    this.listener.onExternalLinkOpen();
                    WebViewRouter.openUrl(url, true);
                    return true;
                }
                return false;

            }
            else if (url.startsWith("tel:") || url.startsWith("sms:")) {
                // Non-http URLs always return true below, so the WebView never tries to load these
                // schemes itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            }
            else {
                // 其他的URL解析为Intent后交给系统打开
                Intent intent = Intent.parseUri(url, 0);
                // Clearing the component and selector, and forcing ACTION_VIEW, means a parsed URI
                // can only reach activities that accept browsable view intents, never a named
                // component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // 这里增加一个判断，看看有没有可以处理该intent的Activity
                intent.setAction(Intent.ACTION_VIEW);
                List<ResolveInfo> info = view.getContext().getPackageManager().queryIntentActivities(
                        intent, PackageManager.MATCH_DEFAULT_ONLY);
                // When no activity matches, nothing is opened and the link is still consumed.
                if (info != null && info.size() > 0) {
                    view.getContext().startActivity(intent);
                }
            }
        } catch (Exception e) {

            // Parse errors from parseUri and launch failures also consume the link, so the WebView
            // never shows an error page for it.
            return true;
        }
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    public interface PageListener {

        /**
         * 第一次加载结束
         */
        void onFirstPageLoaded();

        /**
         * 外部链接打开
         */
        void onExternalLinkOpen();

    }
}
