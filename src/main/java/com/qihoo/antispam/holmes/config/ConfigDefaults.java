package com.qihoo.antispam.holmes.config;

/**
 * Holmes 服务器的地址。服务器是一项设置：系统属性 zcidiom.holmes.server（缺省同游戏服务器
 * https://api.example:8002）；这里只有一台服务器，默认、备用、备选地址都指向它的 /holmes/log。
 */
public class ConfigDefaults {
    public static final String SDK_VERSION = "1.0.0";

    private static final String SERVER = System.getProperty("zcidiom.holmes.server", "https://api.example:8002");

    public static final String DEFAULT_SERVER_URL = SERVER + "/holmes/log";
    public static final String FALLBACK_SERVER_URL = DEFAULT_SERVER_URL;
    public static final String ALTERNATE_SERVER_URL = DEFAULT_SERVER_URL;
    /** 上报失败的说明 */
    public static final String ERROR_REPORT_URL = SERVER + "/holmes/error";
    /** 云配置：上报间隔和随数据一起加密的各项 */
    public static final String CONFIG_URL = SERVER + "/holmes/config";
    /** 热补丁查询 */
    public static final String PATCH_URL = SERVER + "/holmes/patch";
}
