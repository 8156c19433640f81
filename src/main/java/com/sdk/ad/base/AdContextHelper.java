package com.sdk.ad.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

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
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
