package com.qihoo.sdk.report;

import android.content.Context;

/** Stand-in for the QDAS SDK's settings (see QHStatAgent): it keeps nothing. */
public class QHConfig {
    /**
     * Keeps nothing here, unlike the SDK, which applies each setting.
     */
    public static void setDefaultSafeModel(Context context, boolean safeMode) {
    }

    public static void setSafeModel(Context context, boolean safeMode) {
    }

    public static void setAppkey(Context context, String appKey) {
    }

    public static void openAutoCollectNativeCrash() {
    }
}
