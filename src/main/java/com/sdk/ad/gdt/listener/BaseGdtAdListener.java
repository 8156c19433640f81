/*
 * Base for the GDT load listeners. It answers the request-identity queries from the shared ad
 * config, which subclasses also update once an ad is ready.
 */
package com.sdk.ad.gdt.listener;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * Description: 广点通广告监听器
 */
public class BaseGdtAdListener implements IAdRequestNative {
    protected AdSourceConfigBase adConfig;

    public BaseGdtAdListener(AdSourceConfigBase adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public String getAdProvider() {
        // Always "gdt", whatever the config holds.
        return "gdt";
    }

    @Override
    public String getCodeId() {
        // Null when there is no config; in that case getECpm gives 0 and isBidding gives false.
        if (adConfig != null) {
            return adConfig.getCodeId();
        }
        return null;
    }

    @Override
    public String getSceneId() {
        if (adConfig != null) {
            return adConfig.getSceneId();
        }
        return null;
    }

    @Override
    public float getECpm() {
        if (adConfig == null) {
            return 0;
        }
        return adConfig.getECpm();
    }

    @Override
    public boolean isBidding() {
        return adConfig != null && adConfig.isBidding();
    }
}
