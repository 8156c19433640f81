package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Umeng's analytics, which is not served by any registry here: it sends nothing and only logs. */
public class MobclickAgent {
    public static void onPageStart(String page) {
        Log.i("Umeng", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("Umeng", "page end " + page);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        Log.i("Umeng", "event " + event + " " + params);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
