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

    override val videoCoverImage: String
        get() {
            val ttImage = adData.videoCoverImage
            // Falls back to the first valid image. This needs at least one valid image when the
            // cover is missing or invalid.
            return if (ttImage != null && ttImage.isValid) ttImage.imageUrl else imageList[0]
        }

    override val title: String
        get() {
            return adData.title
        }

    override val desc: String
        get() {
            return adData.description
        }

    override val iconUrl: String
        get() {
            return adData.icon.imageUrl
        }

    /**
     * Rebuilt on every access. Null and invalid entries are dropped, so positions may not match
     * adData.imageList.
     */
    override val imageList: List<String>
        get() {
            val list = ArrayList<String>()
            adData.imageList.forEach {
                if (it != null && it.isValid) {
                    list.add(it.imageUrl)
                }
            }
            return list
        }

    override val creativeText: String
        get() {
            // Types 2, 3 and 5 show the browse label. Every other type shows download, though only
            // type 4 counts as an app ad.
            return when(adData.interactionType) {
                2, 3, 5 -> "浏览"
                4 -> "下载"
                else -> "下载"
            }
        }

    override val isAppAd: Boolean
        get() = adData.interactionType == 4

    override val adStyle: String?
        get() {
            // Maps SDK image modes to the shared style codes. Both 3 and 16 give "1", and unknown
            // modes give null.
            return when(adData.imageMode) {
                2 -> "0"
                3 -> "1"
                4 -> "2"
                5, 15 -> "3"
                16 -> "1"
                else -> null
            }
        }

    /**
     * Reads the raw SDK list, not the filtered imageList, so this size may belong to an image that
     * imageList skipped.
     */
    override val imageWidth: Int
        get() = adData.imageList[0].width

    override val imageHeight: Int
        get() = adData.imageList[0].height

    override val adLogoSize: IntArray?
        get() = intArrayOf(DisplayUtils.dpToPx(20f), DisplayUtils.dpToPx(20f))

    override val appName: String?
        get() = adData.title

    override val adSource: String
        get() = adData.source

    override val adLogoResName: String?
        get() {
            return "tt_ad_logo_small"
        }

    override val appInfoData: AppInfoData?
        get() {
            return null
        }

    override val pkgName: String?
        get() {
            return null
        }
}
