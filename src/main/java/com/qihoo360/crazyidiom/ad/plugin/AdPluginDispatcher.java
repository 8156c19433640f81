/*
 * Answers the plugin's IAdConfigReader calls on the host side. dispatchCall maps each reader
 * method name to an instance method, and AdConfigProvider reads the same instance directly. App
 * configs are built by reflection from the plugin's AdAppConfigBase class, and device and app
 * values come from host utility classes.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.os.Bundle;

import fenvinix.AppHelper;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.FeatureSwitch;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.ReflectUtils;
import com.qihoo.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿主侧配置实现，应答广告插件通过 IAdConfigReader 代理发起的调用
 */
public class AdPluginDispatcher {
    /**
     * A single instance is created eagerly and is public, and the private constructor prevents
     * others from being made.
     */
    public static AdPluginDispatcher INSTANCE = new AdPluginDispatcher();

    private AdPluginDispatcher() {
    }

    /**
     * Matching uses the exact method name and ignores args. Several keys reach a differently named
     * Java method: "getAdAppConfig" goes to getAdAppConfigs, "getPackageName" to getPackageName3,
     * and "isDebug" to isDebugMode. Any other name returns null, and primitive results are boxed.
     */
    public static Object dispatchCall(String methodName, Object[] args) {
        switch (methodName) {
            case "getAdAppConfig":
                return INSTANCE.getAdAppConfigs();
            case "getAdSceneConfig":
                return INSTANCE.getAdSceneConfigs();
            case "getAid":
                return INSTANCE.getAid();
            case "getChannel":
                return INSTANCE.getChannel();
            case "getImei":
                return INSTANCE.getImei();
            case "getM2":
                return INSTANCE.getM2();
            case "getPackageName":
                return INSTANCE.getPackageName3();
            case "getVersionCode":
                return INSTANCE.getVersionCode();
            case "getVersionName":
                return INSTANCE.getVersionName();
            case "isDebug":
                return INSTANCE.isDebugMode();
            case "userTestAdId":
                return INSTANCE.isUserTestAdId();
            case "getLocalAdConfJson":
                return INSTANCE.getLocalAdConfJson();
            case "getCriticalActionReportHost":
                return INSTANCE.getCriticalActionReportHost();
            case "getAdConfHost":
                return INSTANCE.getAdConfHost();
            default:
                return null;
        }
    }

    public List<Object> getAdAppConfigs() {
        List<Object> configs;
        configs = new ArrayList<>();
        // Both configs below share this one Bundle instance.
        Bundle miscExtra = new Bundle();
        miscExtra.putBoolean("use_texture_view", true);
        miscExtra.putBoolean("allow_show_notify", false);
        miscExtra.putBoolean("allow_showpage_screenlock", true);
        miscExtra.putBoolean("support_multi_process",false);

        try {
            // The constructor is found by the exact parameter list (String, String, String,
            // boolean, boolean, Bundle), which must match the plugin's class. Each config is built
            // in its own try, so one failure still leaves the other in the list; the list can hold
            // zero, one or two entries.
            Object adConfig = ReflectUtils.newInstance(AdPluginProxy.getAppConfigClass(),
                    new Class[]{String.class, String.class, String.class, boolean.class, boolean.class, Bundle.class},
                    "csj", AppHelper.getSdkAppId(), "疯狂的成语_android", false, false, miscExtra);
            configs.add(adConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Object adConfig = ReflectUtils.newInstance(AdPluginProxy.getAppConfigClass(),
                    new Class[]{String.class, String.class, String.class, boolean.class, boolean.class, Bundle.class},
                    "gdt", AppHelper.getQqAppId(), "疯狂的成语_android", false, false, miscExtra);
            configs.add(adConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configs;
    }

    /**
     * Always returns a new empty list.
     */
    public List<Object> getAdSceneConfigs() {
        List<Object> configs;
        configs = new ArrayList<>();
        return configs;
    }

    public boolean isDebugMode() {
        return FeatureSwitch.isDebugMode();
    }
    public String getPackageName3() {
        // Package name, version, channel and device values here use the default context, while
        // getAid below uses the host context.
        return ContextHolder.getDefaultContext().getPackageName();
    }
    public int getVersionCode() {
        return StatusBarUtils.getVersionCode();
    }

    public String getVersionName() {
        return StatusBarUtils.getVersionName(ContextHolder.getDefaultContext());
    }

    public String getChannel() {
        return StatusBarUtils.getChannel(ContextHolder.getDefaultContext(),false);
    }

    public String getImei() {
        return StatusBarUtils.getImei(ContextHolder.getDefaultContext());
    }

    public String getM2() {
        return StatusBarUtils.getM2();
    }

    public String getAid() {
        return StatusBarUtils.getAid(ContextHolder.getHostContext());
    }
    public boolean isUserTestAdId() {
        return false;
    }

    public String getLocalAdConfJson() {
        // Reads the local SID config file through the app context on every call, and nothing is
        // cached.
        return FileUtils.readTextFile(ContextHolder.getAppContext(),"local_sid_conf.json");
    }

    public String getCriticalActionReportHost() {
        if(FeatureSwitch.isDebugMode()) {
            return "http://conf.adhost.example";
        } else {
            return "http://conf.adhost.example";
        }
    }

    public String getAdConfHost() {
        // Debug mode selects the test config host; otherwise the production host is used.
        if(FeatureSwitch.isDebugMode()) {
            return "https://test.adconf.example";
        } else {
            return "https://api.adconf.example";
        }
    }
}
