/*
 * Adapts a TTNativeAd to INativeAd, reading each value from the wrapped ad on demand with no
 * cached state. interactionType drives both the button label and isAppAd, and imageMode picks the
 * style code. Only images that report themselves valid give URLs. The app info, package, web URL
 * and landing page answers are fixed values.
 */
package com.sdk.ad.csj.bean

import fenvinix.DisplayUtils

import com.bytedance.sdk.openadsdk.TTNativeAd
import com.sdk.ad.base.bean.AppInfoData
import com.sdk.ad.base.interfaces.INativeAd

/**
 * 穿山甲广告数据
 */
class CSJNativeAd(
    private val adData: TTNativeAd
) : INativeAd {

    override fun getVideoCoverImage(): String {
            val ttImage = adData.videoCoverImage
            // A missing or invalid cover falls back to the first valid image URL.
            return if (ttImage != null && ttImage.isValid) ttImage.imageUrl else getImageList()[0]
        }

    override fun getTitle(): String {
            return adData.title
        }

    override fun getDesc(): String {
            return adData.description
        }

    override fun getIconUrl(): String {
            return adData.icon.imageUrl
        }

    override fun getImageList(): List<String> {
            val list = ArrayList<String>()
            adData.imageList.forEach {
                if (it != null && it.isValid) {
                    list.add(it.imageUrl)
                }
            }
            return list
        }

    override fun getCreativeText(): String {
            // Value 4 here is the same value that isAppAd checks.
            return when(adData.interactionType) {
                2, 3, 5 -> "浏览"
                4 -> "下载"
                else -> "下载"
            }
        }

    override fun isAppAd(): Boolean = adData.interactionType == 4

    override fun getAdStyle(): String? {
            // Unlisted modes give null, so callers must cope with having no style. Modes 3 and 16
            // share the same code.
            return when(adData.imageMode) {
                2 -> "0"
                3 -> "1"
                4 -> "2"
                5, 15 -> "3"
                16 -> "1"
                else -> null
            }
        }

    override fun getImageWidth(): Int = adData.imageList[0].width

    override fun getImageHeight(): Int = adData.imageList[0].height

    /**
     * A 20 by 20 dp square, converted to pixels for the current screen density.
     */
    override fun getAdLogoSize(): IntArray? = intArrayOf(DisplayUtils.dpToPx(20f), DisplayUtils.dpToPx(20f))

    override fun getAppName(): String? = adData.title

    override fun getAdSource(): String = adData.source

    override fun getAdLogoResName(): String? {
            return "tt_ad_logo_small"
        }

    override fun getAppInfoData(): AppInfoData? {
            return null
        }

    override fun getWebViewUrl(): String? = null

    override fun isAppLandingPage(): Boolean = false

    override fun getPkgName(): String? {
            return null
        }
}
