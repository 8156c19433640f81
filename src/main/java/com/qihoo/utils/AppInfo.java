package com.qihoo.utils;

import android.content.pm.PackageInfo;

/**
 * 版本信息, 在第一次使用时读取(ContextHolder 须已设置). versionName/versionCode belong to the
 * host context, the p* fields to the app (plugin) context; in this app both are the Application.
 */
public class AppInfo {

    /**
     * Read during class initialization. ContextHolder must be set before first access; an
     * exception here makes every later use of AppInfo fail with NoClassDefFoundError.
     */
    private static final PackageInfo HOST = StatusBarUtils.getPackageInfo(ContextHolder.getHostContext());
    private static final PackageInfo APP = StatusBarUtils.getPackageInfo(ContextHolder.getAppContext());

    public static final String versionName = HOST.versionName;
    public static final int versionCode = HOST.versionCode;
    public static final String pName = APP.packageName;
    public static final String pVersionName = APP.versionName;
    public static final int pVersionCode = APP.versionCode;
}
