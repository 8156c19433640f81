package com.qihoo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import fenvinix.ChannelIdReader;
import fenvinix.QdasHelper;

/**
 * 应用与设备信息(状态栏高度也在这里). Methods without a context read the host context from
 * ContextHolder. Device ids that need READ_PHONE_STATE give "" when it is not granted.
 */
public class StatusBarUtils {

    /**
     * Looks up this app's own package, so NameNotFoundException is turned into an unchecked error.
     */
    static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getChannel(Context context, boolean unused) {
        // The flag is passed through unchanged.
        return ChannelIdReader.getChannelId(context, unused);
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getVersionName() {
        return getVersionName(ContextHolder.getHostContext());
    }

    public static int getVersionCode() {
        return getPackageInfo(ContextHolder.getHostContext()).versionCode;
    }

    public static boolean isDebuggable() {
        // This reflects the host app's debuggable manifest flag, not LogUtils' switch.
        return (ContextHolder.getHostContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** QDAS 的设备标识 m2. */
    public static String getM2() {
        return QdasHelper.getM2(ContextHolder.getHostContext());
    }

    /** 第一个卡槽的 IMEI. */
    public static String getImei(Context context) {
        try {
            // getDeviceId without a slot reads the default slot. It throws SecurityException when
            // READ_PHONE_STATE is missing.
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImei() {
        return getImei(ContextHolder.getHostContext());
    }

    /** 第二个卡槽的 IMEI; API 23 以下没有按卡槽读取的接口, 返回 "". */
    public static String getImei2(Context context) {
        // getDeviceId(int) exists only from API 23. Slot 1 is the second slot.
        if (Build.VERSION.SDK_INT < 23) return "";
        try {
            String imei = telephony(context).getDeviceId(1);
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImeiMd5(Context context) {
        // With no IMEI this still returns a 32-character hash, the same one on every such device.
        return HashUtils.hash(getImei(context));
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getAndroidId(Context context) {
        // Can be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidId() {
        return getAndroidId(ContextHolder.getHostContext());
    }

    /** aid 即 Android ID. */
    public static String getAid(Context context) {
        return getAndroidId(context);
    }

    /** 使用天数: 安装当天为第 1 天. */
    public static int getUsedDays(Context context) {
        // Example: installed 36 hours ago gives 1 whole day plus 1, which is day 2. This uses the
        // device clock. If the clock is set back before install time, the result can drop to 1 or
        // below.
        long used = System.currentTimeMillis() - getPackageInfo(context).firstInstallTime;
        return (int) (used / (24 * 60 * 60 * 1000L)) + 1;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen does not exist.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
