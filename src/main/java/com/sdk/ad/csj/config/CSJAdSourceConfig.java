/*
 * Configures this ad source under the provider key "csj", with the small ad-logo resource name and
 * a logo of 20 by 20 dp converted to pixels.
 */
package com.sdk.ad.csj.config;

import android.os.Bundle;

import fenvinix.DisplayUtils;

import com.sdk.ad.base.config.AdSourceConfigBase;

public class CSJAdSourceConfig extends AdSourceConfigBase {

    public CSJAdSourceConfig(String codeId, String sceneId, Bundle params) {
        super("csj", codeId, sceneId, params);
        mAdLogoResName = "tt_ad_logo_small";
        mAdLogoSize = new int[] { DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(20.0F) };
    }
}
