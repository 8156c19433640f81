package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicSession (not served by any registry here). The stand-in engine opens no sessions,
 * so a session has no client and nothing to free.
 */
public class SonicSession {

    public SonicSessionClient getSessionClient() {
        return null;
    }

    public void destroy() {
    }
}
