package com.sdk.ad.base;

/**
 * 广告 SDK 的日志开关（调试页随应用日志开关一起设置）
 */
public final class LogConfig {
    /**
     * Off by default. It is a plain static field with no synchronization.
     */
    public static boolean debug;
}
