/*
 * Sonic session client subclass that holds a WebView reference, which releaseWebView clears.
 */
package fenvinix;

import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

public class WebViewHolder extends SonicSessionClient {

    private WebView webView;

    public WebViewHolder() {
    }

    public void releaseWebView() {
        if (webView != null) {
            webView = null;
        }
    }

}
