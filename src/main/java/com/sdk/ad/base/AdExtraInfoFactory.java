package com.sdk.ad.base;

import com.sdk.ad.base.bean.AdExtraInfo;

import java.util.Map;

/**
 * 从广告 SDK 的广告对象里取广告主信息
 */
public final class AdExtraInfoFactory {

    /**
     * 穿山甲的广告带 getMediaExtraInfo()，从里面取；其他广告（广点通）没有，返回 null
     */
    public static AdExtraInfo create(Object ad) {
        // Any failure returns null rather than partial info. This covers a null ad, a missing
        // method, a non-Map result or a non-String value.
        try {
            Map<?, ?> extra = (Map<?, ?>) ad.getClass().getMethod("getMediaExtraInfo").invoke(ad);
            if (extra == null) {
                return null;
            }
            AdExtraInfo info = new AdExtraInfo();
            info.applicationId = (String) extra.get("application_id");
            info.corporation = (String) extra.get("corporation");
            info.industry = (String) extra.get("industry");
            info.product = (String) extra.get("product");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
