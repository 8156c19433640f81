package com.qihoo.antispam.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** 从系统设置和系统服务里读上报用的值。 */
public class SettingsReader {

    /** 每个卡槽的 IMEI（API 26 起逐槽读取），没有电话权限时为空表 */
    @SuppressLint("MissingPermission")
    public static ArrayList<String> getImeiList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // Checked first so no SecurityException is thrown; the catch still covers other
            // failures.
            if (!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return list;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On a dual-SIM phone getPhoneCount is 2, giving up to two entries; slots with no
                // IMEI are skipped.
                for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                    addIfPresent(list, tm.getImei(slot));
                }
            } else {
                addIfPresent(list, tm.getDeviceId());
            }
        } catch (Throwable t) {
            Logger.log(t, t.toString());
        }
        return list;
    }

    /** db：USB 调试（adb）是否打开，1 / 0 */
    public static int readDbValue(Context context) {
        // 0 when the setting is absent.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    }

    /** dd：当前是否连着调试器，1 / 0 */
    public static int readDdValue() {
        return Debug.isDebuggerConnected() ? 1 : 0;
    }

    /** dg：开发者选项是否打开 */
    public static boolean readDgFlag(Context context) {
        // Any non-zero value counts as on.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /** dl：SIM 卡的标识（IMSI、ICCID），没有电话权限时为空表 */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static List<String> readDlValues(Context context) {
        List<String> list = new ArrayList<>();
        try {
            if (PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // IMSI first, then ICCID. A missing value is skipped, so the index does not tell
                // which one an entry is.
                addIfPresent(list, tm.getSubscriberId());
                addIfPresent(list, tm.getSimSerialNumber());
            }
        } catch (Throwable t) {
            Logger.log(t, t.toString());
        }
        return list;
    }

    public static List<Sensor> getSensorList(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // null when the device has no sensor service; callers must handle that.
        return sm == null ? null : sm.getSensorList(Sensor.TYPE_ALL);
    }

    private static void addIfPresent(List<String> list, String value) {
        // Drops both null and "".
        if (!TextUtils.isEmpty(value)) {
            list.add(value);
        }
    }
}
