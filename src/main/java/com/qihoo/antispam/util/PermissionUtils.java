package com.qihoo.antispam.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    /** 本应用是否已获得该权限 */
    public static boolean hasPermission(Context context, String permission) {
        // Outside an IPC call, this checks this app's own grant.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
