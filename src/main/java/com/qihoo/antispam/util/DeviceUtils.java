package com.qihoo.antispam.util;

import android.os.Build;

/**
 * Values read from Build constants; no permission is needed.
 */
public class DeviceUtils {
    /** 芯片（chipset）名，即 ro.hardware，随上报请求的 chs 参数发出 */
    public static String getChs() {
        return Build.HARDWARE;
    }
}
