package com.qihoo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/** dp 与 px 换算和屏幕参数; 无 context 的方法用 ContextHolder 的应用 context. */
public class DpUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return DensityUtils.getDisplayMetrics(ContextHolder.getAppContext());
    }

    public static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /** px 转 dp, 四舍五入. */
    public static int pxToDp(Context context, int px) {
        // Adding 0.5f before the cast rounds to the nearest dp for non-negative px. For example,
        // 100 px at density 3 is 33.33 + 0.5, which gives 33. Negative px rounds toward zero
        // instead.
        return (int) (px / DensityUtils.getDisplayMetrics(context).density + 0.5f);
    }

    /** 屏幕宽高(px), 键为 "width" 和 "height". */
    public static Map<String, Integer> getScreenParams() {
        // A new map is built on each call, so callers may change it freely. Values come from the
        // app context's current metrics.
        DisplayMetrics metrics = getDisplayMetrics();
        Map<String, Integer> params = new HashMap<>();
        params.put("width", metrics.widthPixels);
        params.put("height", metrics.heightPixels);
        return params;
    }
}
