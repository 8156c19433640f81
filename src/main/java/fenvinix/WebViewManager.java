/*
 * Keeps one CrazyWebView and an optional Sonic session behind a lazily created singleton.
 * createWebView builds the view and attaches a callback that sends page-finish and resource
 * requests to the Sonic session client. It also creates the Sonic engine, but only when the engine
 * does not exist yet. getWebView reuses the current view or builds one. release destroys the
 * session and drops the view references, so the next getWebView call builds a fresh view.
 */
package fenvinix;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.qihoo360.crazyidiom.webview.CrazyWebView;
import com.qihoo360.crazyidiom.webview.safewebview.WebViewExceptionChecker;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;

public class WebViewManager {

    private CrazyWebView webView;
    private static WebViewManager instance;
    private SonicSession sonicSession;

    private WebViewHolder webViewHolder = null;

    /**
     * Reads sonicSession at call time, so once release has set it to null the hooks fall through:
     * page finishes are ignored and intercepts return null.
     */
    private final WebViewCallback sonicCallback = new WebViewCallback() {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }
        }

        @Override
        @TargetApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both interception paths end in shouldInterceptUrl, keyed by the URL string.
            return shouldInterceptUrl(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
            if (sonicSession != null && sonicSession.getSessionClient() != null) {
                return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
            } else {
                return null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }
    };


    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }


    /**
     * Destroys the Sonic session first, then clears the holder's and this manager's view
     * references; none of these are recreated here.
     */
    public void release() {
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (webViewHolder != null) {
            webViewHolder.releaseWebView();
        }
        if (webView != null) {
            webView = null;
        }
    }


    public void createWebView(Context context) {
        try {
            webView = new CrazyWebView(context);
        } catch (RuntimeException | NoClassDefFoundError e) {
            Pair<Boolean, String> pair = WebViewExceptionChecker.check(e);
            if (pair.first) {
                Toast.makeText(context, pair.second, Toast.LENGTH_SHORT).show();
            } else {
                throw e;
            }

        }
        // Skipped when construction failed, so no callback or engine set-up happens without a
        // view.
        if (webView != null) {
            webView.setSonicCallback(sonicCallback);
            // Engine creation is skipped once an instance exists. The unqualified
            // SonicSessionClient here is this package's runtime class, built with the application
            // context and the new view's user agent.
            if (!SonicEngine.isGetInstanceAllowed()) {
                SonicSessionClient sonicSessionClient;
                sonicSessionClient = new SonicSessionClient(context.getApplicationContext(), webView.getSettings().getUserAgentString());
                SonicConfig config = new SonicConfig.Builder().build();
                SonicEngine.createInstance(sonicSessionClient, config);
            }
        }
    }

    public CrazyWebView getWebView(Context context) {
        // The context is only used when a view must be built; the result is null if creation
        // failed with an error the checker recognised.
        if (webView == null) {
            createWebView(context);
        }
        return webView;
    }

}
