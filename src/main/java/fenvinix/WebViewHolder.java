package fenvinix;

import android.webkit.WebView;

/**
 * Holds an optional WebView reference that release() clears.
 */
public class WebViewHolder extends SonicSessionConnection {

    private WebView webView;

    public WebViewHolder() {
    }

    public void releaseWebView() {
        if (webView != null) {
            webView = null;
        }
    }

}
