package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicSessionClient (not served by any registry here): the WebView side of a session.
 * With no cache behind it, every resource and every page load is left to the WebView itself.
 */
public abstract class SonicSessionClient {

    /** null: the WebView loads the resource from the network. */
    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
    }
}
