/*
 * Base for this provider's listeners that exposes an ad source config as request info. Each getter
 * tolerates a null config, returning null ids, an eCPM of 0 and not bidding, and the provider is
 * always the fixed "csj" key.
 */
package com.sdk.ad.csj.listener;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;

public class BaseAdListener implements IAdRequestNative {
    protected AdSourceConfigBase config;

    public BaseAdListener(AdSourceConfigBase config) {
        this.config = config;
    }

    @Override
    public String getCodeId() {
        if (null == config) {
            return null;
        }
        return config.getCodeId();
    }

    @Override
    public String getSceneId() {
        if (null != config) {
            return config.getSceneId();
        }
        return null;
    }

    @Override
    public float getECpm() {
        return null == config ? 0.f : config.getECpm();
    }

    @Override
    public boolean isBidding() {
        return null != config && config.isBidding();
    }

    @Override
    public String getAdProvider() {
        return "csj";
    }

}
