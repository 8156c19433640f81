package com.qihoo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** dp 与 px 换算. */
public class DensityUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp 转 px, 四舍五入. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds half up for positive dp. For example, 10 dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
