package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

import com.qihoo360.qos.QosSdk;

import java.util.Map;

/**
 * Stand-in for 360's QDAS statistics SDK, which is not served by any registry here: it sends nothing and only
 * logs what it would report (tag "QDAS") once init has run.
 */
public class QHStatAgent {
    /** upload urgency of the data handed to the SDK (HostContentProvider reads it by name) */
    public enum DataUploadLevel {
        L5,
        L9
    }

    private static boolean logging;
    private static boolean started;

    public static void setLoggingEnabled(boolean enabled) {
        logging = enabled;
    }

    public static void setChannel(Context context, String channel) {
        log("channel " + channel);
    }

    public static void onError(Context context) {
    }

    /**
     * init only turns on logging here; the SDK starts collecting and sending.
     */
    public static void init(Context context) {
        started = true;
        log("init " + context.getPackageName());
    }

    public static void onPageStart(Context context, String page) {
        log("page start " + page);
    }

    public static void onPageEnd(Context context, String page, String together) {
        log("page end " + page);
    }

    public static String getM2(Context context) {
        return QosSdk.localId(context);
    }

    public static void onEvent(Context context, String event, Map<String, String> params, int count) {
        log("event " + event + " " + params);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static void log(String msg) {
        if (started || logging) {
            Log.i("QDAS", msg);
        }
    }
}
