package com.qihoo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // resId must name a string resource.
        show(context, context.getString(resId));
    }

    /** @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1) */
    public static void show(Context context, String text, int duration) {
        // Toast needs a thread with a Looper; call this from the main thread.
        Toast.makeText(context, text, duration).show();
    }
}
