/*
 * Builds the GDT ad source config under the provider "gdt", reading position type and size from
 * the bundle and fixing the logo resource and size.
 */
package com.sdk.ad.gdt.config;

import android.os.Bundle;

import fenvinix.DisplayUtils;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * Description: GDT 广告源配置
 */
public class GDTAdSourceConfigBase extends AdSourceConfigBase {
    public GDTAdSourceConfigBase(String sceneId, String codeId, Bundle config) {
        super("gdt", sceneId, codeId, config);
        if (config != null) {
            mAdPosType = config.getInt("ad_pos_type", 1);
            mAdWidth = config.getInt("ad_width", 0);
            // Non-positive widths become -1 and heights become -2, the values of Android's
            // MATCH_PARENT and WRAP_CONTENT; ad_width 0 gives -1, while 320 stays 320.
            mAdWidth = mAdWidth > 0 ? mAdWidth : -1;
            mAdHeight = config.getInt("ad_height", 0);
            mAdHeight = mAdHeight > 0 ? mAdHeight : -2;
        }
        // Set even when the bundle is null; the logo measures 35 by 11 dp.
        mAdLogoResName = "gdt_ad_logo";
        mAdLogoSize = new int[]{DisplayUtils.dpToPx(35), DisplayUtils.dpToPx(11)};
    }
}
