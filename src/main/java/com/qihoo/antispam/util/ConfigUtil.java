package com.qihoo.antispam.util;

import android.content.Context;

/** 按 appKey 记下的成功上报次数（prefs "holmes_config"）。 */
public class ConfigUtil {
    private static final String PREFS = "holmes_config";

    /**
     * Returns 0 until setUploadCount runs for this appKey; each appKey has its own
     * "upload_count_<appKey>" entry.
     */
    public static long getUploadCount(Context context, String appKey) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("upload_count_" + appKey, 0);
    }

    public static void setUploadCount(Context context, String appKey, long count) {
        // apply writes to disk in the background, but getUploadCount sees the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("upload_count_" + appKey, count).apply();
    }
}
