package com.qihoo.antispam.util;

import android.util.Log;

/**
 * Holmes 的日志（tag "holmes"）：只有 HolmesConfig.mEnableLog 打开时才输出。
 * fmt 带参数时按 String.format 格式化。
 */
public class Logger {
    private static final String TAG = "holmes";
    /**
     * Off by default. While it is off, no message is formatted or written.
     */
    public static boolean enabled;

    public static void log(Throwable t, String fmt, Object... args) {
        if (enabled) {
            Log.d(TAG, format(fmt, args), t);
        }
    }

    public static void logf(Throwable t, String fmt, Object... args) {
        log(t, fmt, args);
    }

    public static void debug(Throwable t, String fmt, Object... args) {
        log(t, fmt, args);
    }

    public static void error(Throwable t, String fmt, Object... args) {
        if (enabled) {
            Log.e(TAG, format(fmt, args), t);
        }
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "";
        }
        // Without args, fmt is used as is, so a message containing % (such as e.toString()) is not
        // parsed as a format.
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }
}
