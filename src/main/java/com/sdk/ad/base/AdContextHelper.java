package com.sdk.ad.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * 广告用到的 Context 转换
 */
public final class AdContextHelper {

    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }

    /**
     * 从（可能被包装过的）Context 里找出所在的 Activity，找不到返回 null
     */
    public static Activity getActivity(Context context) {
        // Unwraps wrappers until an Activity turns up. A base context that is not a wrapper, or
        // null, ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 视图所在的 Activity：从视图往上逐层看各自的 Context（用宿主 Context 创建的视图挂到 Activity 的视图下才找得到），
     * 找不到返回 null
     */
    public static Activity getActivity(View view) {
        // The climb stops at the root, whose parent is not a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Activity activity = getActivity(v.getContext());
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }
}
