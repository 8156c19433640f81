package com.qihoo.utils;

import android.util.TimingLogger;

public class TimingUtils {

    /** 进程内共用的耗时记录器; 只在 adb 打开 "TimingUtils" 的 VERBOSE 日志时记录. */
    private static final TimingLogger LOGGER = new TimingLogger("TimingUtils", "timing");

    /**
     * One instance is shared by all callers, so their splits mix. reset() starts a new batch.
     */
    public static TimingLogger getTimingLogger() {
        return LOGGER;
    }
}
