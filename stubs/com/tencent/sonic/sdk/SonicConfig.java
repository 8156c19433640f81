package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicConfig (not served by any registry here): the engine settings; the stand-in has none.
 */
public class SonicConfig {

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
