package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicEngine (not served by any registry here): the process-wide engine, made once.
 * It keeps no cache and preloads nothing, so pages load in the plain WebView.
 */
public class SonicEngine {
    private static SonicEngine instance;

    private SonicEngine() {
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine();
        }
        return instance;
    }
}
