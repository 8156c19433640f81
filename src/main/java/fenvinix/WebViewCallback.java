/*
 * Hooks that a web view client can forward page-start, page-finish and resource-interception
 * events to. Returning null from either intercept method leaves the WebView to load the resource
 * itself. The request-object variant needs API 21.
 */
package fenvinix;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebViewCallback {

    void onPageFinished(WebView view, String url);

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    WebResourceResponse shouldInterceptUrl(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);
}
