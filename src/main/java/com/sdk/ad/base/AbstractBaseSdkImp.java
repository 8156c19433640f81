package com.sdk.ad.base;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;

/**
 * 广告源实现的公共部分
 */
public abstract class AbstractBaseSdkImp implements IAdSdkImplement {

    /**
     * 还没有广告返回时（出错、未初始化）用来描述这次请求的对象
     */
    protected IAdRequestNative buildAdRequestNative(final AdSourceConfigBase config) {
        // Each getter reads the config at call time, so later changes to the config show through.
        return new IAdRequestNative() {
            @Override
            public String getAdProvider() {
                return config.getAdProvider();
            }

            @Override
            public String getCodeId() {
                return config.getCodeId();
            }

            @Override
            public String getSceneId() {
                return config.getSceneId();
            }

            @Override
            public float getECpm() {
                return config.getECpm();
            }

            @Override
            public boolean isBidding() {
                return config.isBidding();
            }
        };
    }
}
