package com.qihoo.plugin.advertising.host;

import fenvinix.AppHelper;

import com.qihoo360.replugin.RePlugin;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.interfaces.IAdConfig;
import com.sdk.ad.base.interfaces.IAdSdkImplement;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告插件在宿主一侧的入口。答题版的广告走插件：广告源实现和广告位配置都由插件的 ClassLoader 创建，
 * 再包成宿主接口，经反射和代理监听调用。
 */
public class HostConfigProvider {
    private static final String PLUGIN_NAME = "com.qihoo.plugin.advertising";
    private static HostConfigProvider instance;
    /**
     * Fetched once, when getInstance first creates the instance.
     */
    private final ClassLoader classLoader = RePlugin.fetchClassLoader(PLUGIN_NAME);
    /**
     * One cached wrapper per provider name, guarded by this through the synchronized getters.
     */
    private final Map<String, IAdSdkImplement> implementMap = new HashMap<>();
    private IAdConfig adConfig;

    public static boolean isEnabled() {
        return AppHelper.isAnswerApp();
    }

    public static synchronized HostConfigProvider getInstance() {
        if (instance == null) {
            instance = new HostConfigProvider();
        }
        return instance;
    }

    /**
     * 插件一侧的应用配置对象，宿主的配置值随后逐字段拷进去
     */
    public Object createPluginAppConfig() throws Exception {
        // Created by the plugin loader so the plugin sees its own AdAppConfigBase type.
        return classLoader.loadClass(AdAppConfigBase.class.getName()).newInstance();
    }

    /**
     * @return 插件里没有该广告源时为 null
     */
    public synchronized IAdSdkImplement getImplement(String provider) {
        IAdSdkImplement implement = implementMap.get(provider);
        if (implement == null) {
            // Only "csj" and "gdt" are mapped; any other name returns null and is not cached.
            String className = "csj".equals(provider) ? "com.sdk.ad.csj.CSJAdImpl"
                    : "gdt".equals(provider) ? "com.sdk.ad.gdt.GDTAdImpl" : null;
            if (className == null) {
                return null;
            }
            try {
                implement = new AdSdkImplementWrapper(this, classLoader.loadClass(className).newInstance(), classLoader);
            } catch (Exception e) {
                // A failed load is not cached, so the next call tries again.
                e.printStackTrace();
                return null;
            }
            implementMap.put(provider, implement);
        }
        return implement;
    }

    /**
     * 插件的广告位配置工厂
     */
    public synchronized IAdConfig getAdConfig() throws Exception {
        if (adConfig == null) {
            // getInstance is static on the plugin's manager, hence the null receiver.
            Object pluginFactory = classLoader.loadClass("com.sdk.ad.AdSdkManager").getMethod("getInstance").invoke(null);
            adConfig = new AdConfigWrapper(this, pluginFactory, classLoader);
        }
        return adConfig;
    }
}
