package com.qihoo.antispam.holmes.cloud;

import android.content.Context;

import com.qihoo.antispam.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集所依赖的权限上次记下的授予状态，每个权限一位（'1' 已授予，'0' 未授予），存在 prefs "holmes" 的 pms。
 */
public class PermissionState {
    private static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
    private static final boolean[] granted = new boolean[PERMISSIONS.length];
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** 读回 toFlagString 存下的状态；长度不够的部分算未授予 */
    public static synchronized void parseFlags(String flags) {
        for (int i = 0; i < PERMISSIONS.length; i++) {
            granted[i] = flags != null && i < flags.length() && flags.charAt(i) == '1';
        }
    }

    /** 记下当前状态，返回上次以来新授予的权限 */
    public static synchronized List<String> collectGranted() {
        List<String> newly = new ArrayList<>();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            boolean now = PermissionUtils.hasPermission(context, PERMISSIONS[i]);
            if (now && !granted[i]) {
                newly.add(PERMISSIONS[i]);
            }
            granted[i] = now;
        }
        return newly;
    }

    public static synchronized String toFlagString() {
        StringBuilder sb = new StringBuilder();
        for (boolean g : granted) {
            sb.append(g ? '1' : '0');
        }
        return sb.toString();
    }
}
