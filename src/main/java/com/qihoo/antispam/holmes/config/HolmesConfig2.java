package com.qihoo.antispam.holmes.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.qihoo.antispam.util.DeviceIdUtil;
import com.qihoo.antispam.util.DigestUtil;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.UUID;

/**
 * SDK 内部用的完整配置：宿主给的 HolmesConfig 加上从系统取到的应用、设备信息。
 */
public class HolmesConfig2 {
    public Context context;
    public String appKey;
    public String channel;
    public String packageName;
    public String appVersion;
    public String sdkVersion = ConfigDefaults.SDK_VERSION;
    /** 本机上这个 SDK 的安装 id，首次生成后存在 prefs "holmes" */
    public String sdkInstanceId;
    /** 本次进程内 SDK 实例的 id */
    public String instanceId = UUID.randomUUID().toString();
    public String m1;
    public String m2;
    public String osVersion = Build.VERSION.RELEASE;
    public String deviceModel = Build.MODEL;
    public String organization = "";
    public String productId = "";
    public Integer sdkUpdateVersion = 0;
    /** 1 = 备选服务器，其他按 hostMode 选 */
    public int hostType;
    /** 0 = 默认服务器，1/2 见 LogUploader.selectUrl */
    public int hostMode;
    public boolean testServerEnabled;
    public String testServerUrl;
    public boolean debugMode;
    public boolean forceUpload;

    public HolmesConfig2(Context context, HolmesConfig config) {
        this.context = context.getApplicationContext();
        appKey = config.mAppkey;
        channel = config.mChannel;
        debugMode = config.mDebugMode;
        packageName = context.getPackageName();
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        SharedPreferences prefs = context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        sdkInstanceId = prefs.getString("sdkInstanceId", null);
        if (sdkInstanceId == null) {
            sdkInstanceId = UUID.randomUUID().toString();
            prefs.edit().putString("sdkInstanceId", sdkInstanceId).apply();
        }
        // 与 DeviceInfoHelper 里的 qdas m1 / m2 算法相同
        String deviceId = LDSdk.getDeviceId();
        deviceId = deviceId == null ? "" : deviceId;
        m1 = deviceId.isEmpty() ? "" : DigestUtil.md5(deviceId);
        m2 = DigestUtil.md5(deviceId + DeviceIdUtil.getAndroidId(context) + DeviceIdUtil.getHwInfo(context));
    }
}
