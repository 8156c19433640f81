package com.qihoo.utils;

/** 构建信息, 由 Application 启动时写入. */
public class BuildInfo {

    /**
     * Plain static fields: null, false or 0 until the Application sets them.
     */
    public static String channelId;
    public static boolean isDebug;
    /** 应用包名(固定值) */
    public static String appPackageName;
    /** 宿主实际运行的包名 */
    public static String packageName;
    public static int appId;
    public static String sdkVersion;
    public static String deviceId;
    public static String androidId;
    public static String appName;
}
