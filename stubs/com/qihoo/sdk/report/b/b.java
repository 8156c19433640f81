package com.qihoo.sdk.report.b;

import android.content.Context;

/** Stand-in for the QDAS SDK's uploader holder (obfuscated name b.b): c prepares it, d returns it. */
public class b {
    private static a uploader;

    public static synchronized void c(Context context) {
        if (uploader == null) {
            uploader = new a();
        }
    }

    public static a d() {
        return uploader;
    }
}
