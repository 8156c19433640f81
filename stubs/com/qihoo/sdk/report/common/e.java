package com.qihoo.sdk.report.common;

import android.content.Context;
import android.util.Log;

/** Stand-in for the QDAS SDK's log and upload-trigger helper (obfuscated name common.e). */
public class e {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** the real SDK starts an upload here; this stand-in sends nothing */
    public static void a(Context context, boolean force) {
    }
}
