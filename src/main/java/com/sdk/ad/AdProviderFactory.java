package com.sdk.ad;

import com.qihoo.plugin.advertising.host.HostConfigProvider;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.csj.CSJAdImpl;
import com.sdk.ad.gdt.GDTAdImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 按广告源名（"csj" 穿山甲、"gdt" 广点通）给出接入实现，每个广告源一个实例；走广告插件时给插件里的实现
 */
public class AdProviderFactory {
    private static final AdProviderFactory INSTANCE = new AdProviderFactory();
    private final Map<String, IAdSdkImplement> implementMap = new HashMap<>();

    public static AdProviderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return 不认识的广告源返回 null
     */
    public synchronized IAdSdkImplement getImplement(String provider) {
        // With the ad plugin on, every call goes to the plugin's factory and nothing is cached
        // here.
        if (HostConfigProvider.isEnabled()) {
            return HostConfigProvider.getInstance().getImplement(provider);
        }
        IAdSdkImplement implement = implementMap.get(provider);
        if (implement == null) {
            if ("csj".equals(provider)) {
                implement = new CSJAdImpl();
            } else if ("gdt".equals(provider)) {
                implement = new GDTAdImpl();
            } else {
                // Unknown providers are not cached, so every call checks them again.
                return null;
            }
            implementMap.put(provider, implement);
        }
        return implement;
    }
}
