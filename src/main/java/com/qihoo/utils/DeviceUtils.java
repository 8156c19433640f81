package com.qihoo.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import fenvinix.QdasHelper;

/** 公共请求参数用到的设备信息. Cell values need a location permission and are "" without it. */
public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** 第一 CPU ABI */
    public static String getCa1() {
        return Build.CPU_ABI;
    }

    /** 第二 CPU ABI */
    public static String getCa2() {
        return Build.CPU_ABI2;
    }

    public static String getM2(Context context) {
        return QdasHelper.getM2(context);
    }

    public static String getChannel(Context context, boolean unused) {
        return StatusBarUtils.getChannel(context, unused);
    }

    public static String getAndroidId(Context context) {
        return StatusBarUtils.getAndroidId(context);
    }

    /** 安装天数, 安装当天为 1. */
    public static int getInstallDay(Context context) {
        return StatusBarUtils.getUsedDays(context);
    }

    /** 屏幕密度 dpi */
    public static String getPpi(Context context) {
        // For example, 480 on an xxhdpi screen.
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** 屏幕密度比例(1dp 的像素数) */
    public static float getDip(Context context) {
        // 480 dpi gives 3.0, that is 480 / 160.
        return context.getResources().getDisplayMetrics().density;
    }

    /** Configuration.ORIENTATION_PORTRAIT(1) 或 ORIENTATION_LANDSCAPE(2) */
    public static int getScreenOrientation() {
        // Read from the app context, so it follows the application's configuration.
        return ContextHolder.getAppContext().getResources().getConfiguration().orientation;
    }

    /** 基站位置区码 */
    public static String getLac() {
        GsmCellLocation location = gsmCellLocation();
        // A CDMA location, no location, or no permission gives "".
        return location == null ? "" : String.valueOf(location.getLac());
    }

    /** 基站编号 */
    public static String getCid() {
        GsmCellLocation location = gsmCellLocation();
        return location == null ? "" : String.valueOf(location.getCid());
    }

    private static GsmCellLocation gsmCellLocation() {
        TelephonyManager tm = (TelephonyManager) ContextHolder.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Throws SecurityException without a location permission; that and a non-GSM result
            // both return null.
            Object location = tm.getCellLocation();
            return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
