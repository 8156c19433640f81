package com.sdk.ad.base.interfaces;

import com.sdk.ad.base.bean.AdExtraInfo;

public interface IAdRequestNative {


    /**
     * 广告供应商
     *
     * @return 广告供应商
     */
    String getAdProvider();

    /**
     * 获取代码位
     */
    String getCodeId();

    /**
     * Falls back to the provider name unless overridden.
     */
    default String getRealAdSource() {
        return getAdProvider();
    }

    /**
     * 获取场景Id
     *
     * @return 获取场景Id
     */
    String getSceneId();

    /**
     * 获取 广告数据实体类
     *
     * @return 广告数据实体类
     */
    default INativeAd getNativeAd() {
        return null;
    }

    /**
     * @return 广告售卖价格 eCpm
     */
    float getECpm();


    /**
     * 0 is the default result for implementations that do not override it.
     */
    default Long getExpirationTimestamp() {
        return 0L;
    }

    /**
     * @return 是否为竞价
     */
    boolean isBidding();

    /**
     * Null unless overridden; callers must handle a missing AdExtraInfo.
     */
    default AdExtraInfo getAdExtraInfo() {
        return null;
    }
}
