/*
 * Sets up a WebView subclass for in-app pages. The constructor applies the settings and installs a
 * page client, a chrome client, a download listener and a JavaScript object named "Bridge". Events
 * from the two inner clients are passed on to optional host listeners: errors and URL overrides go
 * to WebErrorListener, titles and progress to ChromeListener. Those listeners must be set before
 * loading, or early events are dropped. Network images stay blocked until progress passes 80 or
 * the page finishes. A file chooser request is held in the chrome client until the host forwards
 * the activity result with request code 100.
 */
package com.qihoo360.crazyidiom.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.webview.safewebview.JsCallback;
import com.qihoo360.crazyidiom.webview.safewebview.SafeWebView;

public class CrazyWebView2 extends SafeWebView {

    /**
     * One-shot flag read by doUpdateVisitedHistory: when true, the next history update clears the
     * back stack and resets the flag to false.
     */
    private boolean clearHistoryPending;
    public ChromeClientImpl chromeClient;
    public WebBridge bridge;

    /**
     * Host listener for title and progress events; it may be null, and every use checks it first.
     */
    private ChromeListener chromeCallback;

    /**
     * Host listener for load errors and URL overrides; it may be null, in which case those events
     * only reach the default WebViewClient behaviour.
     */
    private WebErrorListener clientCallback;

    /**
     * The user agent built in setupSettings, kept so callers can read it without going through
     * WebSettings.
     */
    private String userAgent;

    public CrazyWebView2(Context context) {
        super(context, null);
        setupSettings();
    }

    /**
     * Does nothing unless setupSettings has already created the bridge, which the constructor
     * always does.
     */
    public void initBridge(Activity activity, WebView webView) {
        if (bridge != null) {
            bridge.bind(activity, webView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    public WebBridge getJavascriptInterface() {

        return bridge;
    }

    @Override
    public void destroy() {
        super.destroy();
        bridge.unbind();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press, not the release, is handled, so a single back tap acts once.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the bridge is bound, the page's JavaScript decides what back means, and
            // WebView history is not used. Otherwise the view navigates back if it can, and falls
            // through to the default handling when there is no history.
            if (bridge.bound) {
                JsCallback.invoke(this,"onBackKeyDown");
                return true;
            } else if (this.canGoBack()) {
                goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    public void setWebChromeClientCallback(ChromeListener callback) {
        this.chromeCallback = callback;
    }

    public void setWebviewClientCallback(WebErrorListener callback) {
        this.clientCallback = callback;
    }

    /**
     * Set this before loading a URL so the history entry for that load becomes the first one kept.
     */
    public void setClearHistoryFlag(boolean flag) {
        this.clearHistoryPending = flag;
    }


    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    private void setupSettings() {

        // Debugging of web contents is turned off explicitly on KitKat and later, where the API
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(false);
        }
        // From Lollipop on, third-party cookies are off by default, so they are enabled here for
        // this view.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }


        // Image loading from the network is blocked right after this. It is unblocked later in
        // onPageFinished or once progress passes 80, so text renders before images are fetched.
        WebSettings webSettings = this.getSettings();

        try {
            webSettings.setJavaScriptEnabled(true); // 允许html与js交互
        } catch (NullPointerException e) {
            webSettings.setJavaScriptEnabled(true);
        }
        //不用从网络加载图片
        webSettings.setBlockNetworkImage(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Compatibility mode lets an https page load some http sub-resources, such as images,
            // instead of blocking all mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);

        // The geolocation database path is the parent of a path inside the app's databases
        // directory, which is that directory itself.
        webSettings.setGeolocationEnabled(true);
        // 启用地理定位
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(getContext().getApplicationContext().getDatabasePath(" ").getParent());

        webSettings.setDomStorageEnabled(true);
        // 开启 DOM storage API 功能

        userAgent = buildUserAgent(webSettings);

        // The view's default UA gets ";" and WebConstants.UA_SUFFIX appended, so pages can detect
        // the app.
        webSettings.setUserAgentString(userAgent); // 添加UA

        webSettings.setAppCacheEnabled(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // The page client sends errors and URL checks to clientCallback, which is read on every
        // event. Setting it later still takes effect.
        WebViewClientImpl clientImpl = new WebViewClientImpl();
        setWebViewClient(clientImpl);

        // The chrome client is kept in a public field so the hosting fragment can forward activity
        // results to handleActivityResult.
        chromeClient = new ChromeClientImpl();
        setWebChromeClient(chromeClient);

        // 添加js交互接口类，并起别名 Bridge
        if (bridge == null) {
            bridge = new WebBridge();

        }
        // The bridge is exposed to page JavaScript under the global name "Bridge".
        addJavascriptInterface(bridge, "Bridge");

        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Downloads are not saved by the WebView; each one is handed to an external app as a view
        // intent.
        setDownloadListener(new DownloadWrapper());

    }

    /*
     * 构造UA
     */
    private String buildUserAgent(WebSettings webSettings) {
        // Example: a default UA of "Mozilla/5.0 ..." becomes "Mozilla/5.0 ...;" followed by the
        // suffix.
        return webSettings.getUserAgentString() + ";" + WebConstants.UA_SUFFIX;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Clears the history of any WebView, skipping null and logging any exception instead of
     * propagating it.
     */
    public static void clearHistorySafely(final WebView webView){
        if(webView==null){
            return;
        }
        try{
            webView.clearHistory();
        }catch(Exception e){
            LogUtils.log("safeClearHistory",e.getMessage());
        }
    }


    /***
     * 为webView添加Download支持
     */
    public class DownloadWrapper implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                    long contentLength) {
            LogUtils.log("DownloadWrapperListener", url + "");
            try {
                // The download URL is opened with ACTION_VIEW. If no activity can handle it or the
                // URL is malformed, the exception is printed and the download is dropped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public class WebViewClientImpl extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (clientCallback != null) {
                // The cast assumes this client is only installed on a CrazyWebView2, as
                // setupSettings does.
                clientCallback.onReceivedError((CrazyWebView2) view, errorCode, description, failingUrl);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(final WebView view, String url, boolean isReload) {

            // Clearing inside this callback runs after the new entry exists, so only the
            // just-loaded page is left in history.
            if (clearHistoryPending) {
                clearHistorySafely(view);
                clearHistoryPending = false;
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (clientCallback != null) {
                // The host listener gets the first chance to handle the URL; returning true stops
                // the WebView from loading it.
                if (clientCallback.shouldOverrideUrl((CrazyWebView2) view, url)) {
                    return true;
                }
            }

            // Any scheme other than http or https, for example "tel:123", is sent to the system as
            // ACTION_VIEW.
            if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // True is returned even when no app could open the URL, so the WebView never tries
                // to load a non-web scheme itself.
                return true;
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Lifts the image block set in setupSettings once the page has finished, in case
            // progress never passed 80.
            view.getSettings().setBlockNetworkImage(false);
        }

    }

    public class ChromeClientImpl extends SafeWebView.SafeChromeClient {

        /**
         * Callback for single-file choosers; it is public so it can be set from outside, and
         * handleActivityResult consumes it and sets it to null.
         */
        public ValueCallback<Uri> fileCallback;

        /**
         * Pending multi-file callback held between onShowFileChooser and handleActivityResult.
         * Each is answered once, then set to null.
         */
        private ValueCallback<Uri[]> multiFileCallback;


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (chromeCallback != null) {
                chromeCallback.onTitleReceived((CrazyWebView2) view, title);
            }

        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {

            // Returning true tells the WebView that the callback will be answered later through
            // handleActivityResult.
            requestFileChooser(filePathCallback);
            return true;
        }

        /**
         * Handle a file chooser request
         *
         * @param filePathCallback file path callback
         */
        private void requestFileChooser(ValueCallback<Uri[]> filePathCallback) {
            // A new request replaces any pending callback; the earlier one is not answered.
            this.multiFileCallback = filePathCallback;
            startActivityForResult();
        }

        /**
         * Start an activity for a file upload
         */
        private void startActivityForResult() {
            // Asks for any openable content type; the chooser is only started when the context is
            // an Activity.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");

            // Request code 100 must match the check in handleActivityResult. If the context is not
            // an Activity, nothing starts and the callback stays pending.
            if (getContext() != null && getContext() instanceof Activity) {

                ((Activity) getContext()).startActivityForResult(
                        Intent.createChooser(i, "请选择"),
                        100);
            }
        }

        /**
         * Handle activity callback
         *
         * @param requestCode request code
         * @param resultCode  result code
         * @param intent      data
         */
        public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
            // Other request codes are ignored, so the host can forward every result here without
            // filtering.
            if (requestCode == 100) {
                // Single file callback
                if (null != fileCallback) {
                    // Handle file upload
                    Uri result = null;

                    // A cancelled chooser or a missing intent delivers null, which tells the page
                    // that no file was chosen.
                    if (null != intent && Activity.RESULT_OK == resultCode) {
                        result = intent.getData();
                    }

                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }

                // Multiple file callback
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && multiFileCallback != null) {
                    // Results stay null unless the activity returned OK with an intent, so a
                    // cancel is reported as null.
                    Uri[] results = null;

                    if (Activity.RESULT_OK == resultCode && intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        // A multi-select result fills one array slot per clip item in order.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        // When the intent also carries a data string, that single URI replaces any
                        // array built from the clip data.
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }

                    // The callback must always be answered, even with null, before the page can
                    // open a chooser again.
                    multiFileCallback.onReceiveValue(results);
                    multiFileCallback = null;
                }

            }

        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (chromeCallback != null) {
                //同步进度条
                chromeCallback.onProgressChanged((CrazyWebView2) view, newProgress);

            }
            // Images are unblocked once progress passes 80, for example at 81, without waiting for
            // onPageFinished.
            if (newProgress > 80) {
                WebView wv = view;
                wv.getSettings().setBlockNetworkImage(false);
            }
        }
    }

}
