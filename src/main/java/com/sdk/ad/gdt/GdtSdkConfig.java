package com.sdk.ad.gdt;

/**
 * 广点通 SDK 的应用配置
 */
public final class GdtSdkConfig {
    public static String appKey;
}
