/*
 * Opens a single URL in a WebView, with an optional title bar; launch it through the static start
 * helper, which passes the URL and the title-bar choice as intent extras. onCreate validates the
 * URL, sets window flags, inflates the layout, and configures the WebView before loading the URL.
 * Page titles flow from TitleChromeClient to the title view through onTitleUpdate. Link handling
 * goes to a PageWebViewClient that has no listener, so http links always load in place. The back
 * button and the system back key step through the WebView history before the activity finishes.
 * Pause, resume and destroy are forwarded to the WebView.
 */
package com.sdk.ad.base.proxy.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import fenvinix.DebugLog;
import fenvinix.ResourceIds;

public class DefaultWebViewActivityImpl extends Activity implements View.OnClickListener, TitleChromeClient.TitleListener {
    private static final String TAG = "DefaultWebViewActivity";

    private View titleBar;
    private WebView webView;
    private ImageView backView;
    private TextView titleView;

    public static void start(Context context, String url, boolean showTitle) {
        // An empty or null URL starts nothing; the error is only logged in debug mode.
        if (TextUtils.isEmpty(url)) {
            if (DebugLog.isDebug()) {
                Log.e(TAG, "Url is empty!");
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("showTitleBar", showTitle);
        intent.setClass(context, DefaultWebViewActivityImpl.class);
        // A non-activity context, such as the application context passed by WebViewRouter, has no
        // task to start into, so FLAG_ACTIVITY_NEW_TASK is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Launch failures are swallowed, so callers get no result either way.
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            if (DebugLog.isDebug()) {
                Log.e(TAG, "Failed to start activity!", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra and an empty value both finish the activity before setContentView, so it
        // closes without showing any UI.
        if (!getIntent().hasExtra("url")) {
            if (DebugLog.isDebug()) {
                Log.e(TAG, "Url is empty!");
            }
            finish();
            return;
        }

        String url = getIntent().getStringExtra("url");
        boolean showTitleBar = getIntent().getBooleanExtra("showTitleBar", false);

        if (TextUtils.isEmpty(url)) {
            if (DebugLog.isDebug()) {
                Log.e(TAG, "Url is empty!");
            }
            finish();
            return;
        }

        if (DebugLog.isDebug()) {
            Log.i(TAG, "Open page " + url);
        }

        Window window = getWindow();
        // requestFeature must come before setContentView; calling it later throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The full-screen, show-when-locked and turn-screen-on flags are each added to the window
        // attributes if not already present, so the page appears above the lock screen and wakes
        // the display.
        if ((WindowManager.LayoutParams.FLAG_FULLSCREEN & attrs.flags) == 0) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        if ((WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED & attrs.flags) == 0) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        if ((WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON & attrs.flags) == 0) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        }

        setContentView(ResourceIds.LayoutIds.activity_default_web_view_impl);
        webView = findViewById(ResourceIds.ViewIds.webview);
        titleBar = findViewById(ResourceIds.ViewIds.title_bar);
        titleView = findViewById(ResourceIds.ViewIds.title);
        backView = findViewById(ResourceIds.ViewIds.back);
        // When the title bar is hidden, titles are still delivered to the gone title view.
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(this);
        // The WebView is configured before loadUrl so the clients and settings apply to the first
        // page.
        initWebView();
        webView.loadUrl(url);
    }

    private void initWebView() {
        TitleChromeClient titleChromeClient = new TitleChromeClient();
        titleChromeClient.setTitleListener(this);
        webView.setWebChromeClient(titleChromeClient);
        // The no-argument client has no PageListener, so its delayed external-link routing never
        // triggers here.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setHorizontalScrollbarOverlay(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new WebDownloadListener());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version guard.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // The geolocation database is placed in the app's database directory, taken as the parent
        // of a database path.
        settings.setGeolocationDatabasePath(getApplicationContext().getDatabasePath(" ").getParent());
        settings.setDomStorageEnabled(true);
        // A fixed user-agent string replaces the WebView default for every request.
        settings.setUserAgentString("qh_ad_sdk");
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        // The WebView resumes before the activity's own resume work.
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The field is nulled after destroy so onBackPressed, which checks for null, does not
            // use a destroyed WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTitleUpdate(String title) {
        // TitleChromeClient only delivers non-empty titles, so the last real title stays on
        // screen.
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only when that is exhausted does the activity
        // handle back, and anything that throws there is ignored.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            try {
                super.onBackPressed();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 网页里的下载交给系统（浏览器或下载管理）处理
     */
    private class WebDownloadListener implements DownloadListener {
        /**
         * The download URL is handed to whichever app handles ACTION_VIEW for it; if no app can,
         * startActivity throws and the failure is only logged. The user agent, size and MIME type
         * are ignored.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                    long contentLength) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                DebugLog.log(TAG, "no app to download " + url);
            }
        }
    }
}
