package com.qihoo.antispam.holmes.config;

/**
 * Holmes 防刷 SDK 的接入参数，由宿主（AppStartManager.initHolmes）填好后交给 HolmesSdk.init。
 */
public class HolmesConfig {
    /** 调试模式：不上报设备信息，也不上报错误 */
    public boolean mDebugMode;
    /** 打开 Holmes 自己的日志 */
    public boolean mEnableLog;
    public String mAppkey;
    public String mChannel;
}
