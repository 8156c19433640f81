package com.qihoo360.ld.sdk;

/** Stand-in for the settings of 360's LD device-id SDK (see LDSdk). */
public class LDConfig {
    public void setAppkey(String appKey) {
    }

    public void enableSafeMode() {
    }

    public void disableMsaSdk() {
    }
}
