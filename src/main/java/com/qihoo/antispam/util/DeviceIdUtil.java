package com.qihoo.antispam.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** 设备标识；拿不到（没有权限、系统不给）时一律为空串。 */
public class DeviceIdUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone permission; the catch turns
            // that into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }

    /** 硬件序列号 */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getHwInfo(Context context) {
        try {
            // From API 26, Build.getSerial needs READ_PHONE_STATE and throws without it; older
            // levels read Build.SERIAL.
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return serial == null ? "" : serial;
        } catch (Throwable t) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    /** 取到了哪些标识：1 = IMEI，2 = Android ID，4 = 硬件序列号 */
    public static int getFlags(Context context) {
        // Each getter catches its own failures. For example, IMEI and Android ID present with no
        // serial gives 1 | 2 = 3.
        int flags = 0;
        if (!TextUtils.isEmpty(getImei(context))) {
            flags |= 1;
        }
        if (!TextUtils.isEmpty(getAndroidId(context))) {
            flags |= 2;
        }
        if (!TextUtils.isEmpty(getHwInfo(context))) {
            flags |= 4;
        }
        return flags;
    }
}
