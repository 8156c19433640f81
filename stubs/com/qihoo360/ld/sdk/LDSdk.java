package com.qihoo360.ld.sdk;

import android.content.Context;

import com.qihoo360.qos.QosSdk;

/**
 * Stand-in for 360's LD device-id SDK, which is not served by any registry here: its device id is the
 * per-install id of the QosSdk stand-in.
 */
public class LDSdk {
    private static Context context;

    public static void init(Context appContext, LDConfig config) {
        context = appContext.getApplicationContext();
    }

    public static void disableSafeMode() {
    }

    public static String getDeviceId() {
        return context == null ? "" : QosSdk.localId(context);
    }
}
