package com.qihoo.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/** android.util.Log 的封装, 由一个调试开关控制是否输出. */
public class LogUtils {

    /** 进程启动时刻(elapsedRealtime), 崩溃上报用它算运行时长 */
    public static long startTime = SystemClock.elapsedRealtime();

    /**
     * volatile so a change from the debug page is seen at once by threads that log.
     */
    private static volatile boolean enabled;

    /**
     * 打开或关闭日志. Logging is on only when both flags are true; the last argument is not
     * used (the app passes null).
     */
    public static void init(boolean debug, boolean log, Object unused) {
        // Example: init(true, false, null) leaves logging off.
        enabled = debug && log;
    }

    /** 打开日志, 调试页打开开关时调用. */
    public static void init(Context context) {
        // context lands in the unused argument, so it has no effect.
        init(true, true, context);
    }

    /** 调试页的日志开关; 只在本进程内有效. */
    public static void setDebug(Context context, boolean debug) {
        // Replaces whatever init decided. Nothing is stored, so the setting is lost when the
        // process restarts. context is not used.
        enabled = debug;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (enabled) Log.d(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (enabled) Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /** 打印当前调用栈. */
    public static void trace() {
        // The Throwable exists only to capture the current stack. It is not created when logging
        // is off.
        if (enabled) Log.d("trace", Log.getStackTraceString(new Throwable()));
    }

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "assertion failed");
    }

    /** 调试时断言失败只打印错误和调用栈, 不抛异常. */
    public static void assertTrue(boolean condition, String msg) {
        // This goes through e, so nothing is printed while logging is off. The method never
        // throws.
        if (!condition) e("assert", msg, new Throwable());
    }
}
