package com.sdk.ad.base.interfaces;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * 按广告源创建广告位配置
 */
public interface IAdConfig {
    /**
     * AdSdkManager calls this once per source entry, with the scene id in params under "scene".
     */
    AdSourceConfigBase createAdConfig(String provider, String codeId, Bundle params);
}
