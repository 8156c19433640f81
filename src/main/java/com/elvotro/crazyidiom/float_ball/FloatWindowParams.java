/*
 * Builds WindowManager.LayoutParams for floating windows anchored at the top left. The window type
 * is picked from the context and the API level: an Activity context gets an application window,
 * and any other context gets a system type chosen by version. createDefaultParams is createParams
 * with interactive set to false. createTouchParams builds a zero-size variant without the format,
 * size or outside-touch settings.
 */
package com.elvotro.crazyidiom.float_ball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowParams {

    /**
     * A shared static flag; the FloatBallManager constructor sets it back to false.
     */
    public static boolean suppressed = false;

    public static WindowManager.LayoutParams createDefaultParams(Context context) {

        return createParams(context, false);
    }


    public static WindowManager.LayoutParams createTouchParams(Context context) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Zero width and height. Unlike createParams, this sets no pixel format, no
        // layout-no-limits flag and no outside-touch flag.
        layoutParams.width = 0;
        layoutParams.height = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        if (context != null && context instanceof Activity) {            
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {

            // Version ladder, for example: API 19 gives TYPE_TOAST, API 25 (N_MR1) gives
            // TYPE_PHONE, and API 26 and above give TYPE_APPLICATION_OVERLAY.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE; // Android 7.1
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // Android 8.0
            }
        }

        return layoutParams;
    }

    public static WindowManager.LayoutParams createParams(Context context, boolean interactive) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // Clearing FLAG_NOT_FOCUSABLE lets the window take focus, such as for key input, while the
        // other three flags stay set.
        if (interactive) {
            layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }


        if (context != null && context instanceof Activity) {            
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                // On API 19 to 24, a device whose Build.MANUFACTURER matches this literal
                // (ignoring case) gets TYPE_PHONE, and any other device gets TYPE_TOAST. This is
                // the one place where the two builders choose the type differently.
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                else
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE; // Android 7.1
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // Android 8.0
            }
        }

        layoutParams.format = PixelFormat.RGBA_8888;


        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return layoutParams;
    }
}
