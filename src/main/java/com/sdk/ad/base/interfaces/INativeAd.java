/*
 * Read-only view of a native ad's content, from text and images to app and logo data, with a small
 * static helper class.
 */
package com.sdk.ad.base.interfaces;

import com.sdk.ad.base.bean.AppInfoData;

import java.util.List;

public interface INativeAd {

    String getTitle();

    List<String> getImageList();

    String getDesc();

    String getAdSource();

    String getCreativeText();

    String getVideoCoverImage();

    String getWebViewUrl();

    String getIconUrl();

    String getAppName();

    String getPkgName();

    boolean isAppAd();

    boolean isAppLandingPage();

    int getImageWidth();

    int getImageHeight();

    String getAdLogoResName();

    int[] getAdLogoSize();

    /**
     * 应用详情数据
     */
    AppInfoData getAppInfoData();

    String getAdStyle();

    final class NativeAdHelper {
        public static String getFirstImage(INativeAd nativeAd) {
            // Throws if the image list is null or empty, since it reads index 0 without a check.
            return nativeAd.getImageList().get(0);
        }

        public static String getEmptyText(INativeAd nativeAd) {
            // Ignores its argument, as isDefaultFalse does.
            return "";
        }

        public static boolean isDefaultFalse(INativeAd nativeAd) {
            return false;
        }
    }
}
