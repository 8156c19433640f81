/*
 * Adapts a NativeUnifiedADData to INativeAd. Plain fields come straight from the wrapped ad. The
 * app name, package and landing-page flag go through getAppInfoData, which reflects into the
 * adapter's inner ad object, builds an AppInfoData and caches it in appInfo. getCreativeText uses
 * that chain to check whether the package is installed before it maps appStatus to a label, so the
 * first label request can run the reflective lookup.
 */
package com.sdk.ad.gdt.bean

import fenvinix.AppUtils
import com.qihoo.utils.ContextHolder
import fenvinix.DisplayUtils
import fenvinix.DebugLog
import fenvinix.ReflectUtils
import fenvinix.ResourceStrings

import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.NativeUnifiedADDataAdapter
import com.sdk.ad.base.LogConfig
import com.sdk.ad.base.bean.AppInfoData
import com.sdk.ad.base.interfaces.INativeAd

import org.json.JSONObject

/**
 * 广点通广告数据
 */
class GdtNativeAd(private val adData: NativeUnifiedADData) : INativeAd {

    /**
     * Filled by the first successful getAppInfoData call. While it is null, each call retries the
     * reflective lookup.
     */
    private var appInfo: AppInfoData? = null

    override fun getTitle(): String {
            return adData.title
        }

    override fun getDesc(): String {
            return adData.desc
        }

    override fun getIconUrl(): String {
            // A null or empty icon URL falls back to the main image URL.
            return if (adData.iconUrl.isNullOrEmpty()) {
                adData.imgUrl
            } else adData.iconUrl
        }

    override fun getImageList(): List<String> {
            // A null or empty list becomes a single-item list holding the main image URL.
            return if (adData.imgList.isNullOrEmpty()) {
                listOf(adData.imgUrl)
            } else {
                adData.imgList
            }
        }

    override fun getCreativeText(): String {
            // The getAppName call here already runs the app-info lookup, so logging alone can fill
            // appInfo.
            DebugLog.log("${getAppName()} appStatus ${adData.appStatus}")
            val context = ContextHolder.getAppContext()
            return if (adData.isAppAd) {
                // An installed package takes priority over any state reported by appStatus.
                if (AppUtils.isAppInstalled(getPkgName())) {
                    return context.resources.getString(ResourceStrings.StringIds.btn_text_open)
                } else {
                    return when(adData.appStatus) {
                        0 -> context.resources.getString(ResourceStrings.StringIds.btn_text_download)
                        2 -> context.resources.getString(ResourceStrings.StringIds.btn_text_update)
                        // Status 4 shows the raw progress value with a percent sign; for example,
                        // progress 45 gives 45%.
                        4 -> "${adData.progress}%"
                        8 -> context.resources.getString(ResourceStrings.StringIds.btn_text_complete)
                        16 -> context.resources.getString(ResourceStrings.StringIds.btn_text_error)
                        1 -> context.resources.getString(ResourceStrings.StringIds.btn_text_open)
                        32 -> context.resources.getString(ResourceStrings.StringIds.btn_text_continue)
                        else -> context.resources.getString(ResourceStrings.StringIds.btn_text_browse)
                    }
                }
            } else {
                context.resources.getString(ResourceStrings.StringIds.btn_text_browse)
            }
        }

    override fun isAppAd(): Boolean = adData.isAppAd

    override fun getAdStyle(): String? {
            return when(adData.adPatternType) {
                1, 3, 4 -> "1"
                2 -> "3"
                else -> null
            }
        }

    override fun getImageWidth(): Int = adData.pictureWidth

    override fun getImageHeight(): Int = adData.pictureHeight

    override fun getAppInfoData(): AppInfoData? {
            // A cached result returns at once. Non-app ads and failed lookups return null and are
            // not cached.
            appInfo?.let {
                return it
            }
            if (adData.isAppAd) {
                getAppInfoJson()?.let {
                    if (LogConfig.debug) DebugLog.log("[GdtNativeAd|getAppInfoData] AppInfoJson = " +it)
                    val pkgName = it.optString("packageName")
                    val appName = it.optString("appName")
                    val iconUrl = it.optString("iconUrl")
                    // optString gives an empty string and optInt gives 0 for a missing key, so a
                    // partial JSON still builds an object.
                    val landingPage = it.optInt("appLandingPage")
                    appInfo = AppInfoData(pkgName, appName, iconUrl, landingPage)
                    return appInfo
                }
            }
            return null
        }

    /**
     * 通过反射读取SDK内部的广告数据，拼出应用信息
     */
    private fun getAppInfoJson(): JSONObject? {
        val advertisement = (adData as NativeUnifiedADDataAdapter).adData
        try {
            // Any exception inside, such as a missing field or a failed cast, is swallowed and
            // gives null. A null value from field t also gives null.
            ReflectUtils.getFieldValue(advertisement, "t")?.let { it ->
                val e = ReflectUtils.getFieldValue(it,"E") as JSONObject
                val extJson = e["ext"] as JSONObject
                val appJson = JSONObject()
                // Keys are renamed from the SDK's snake_case and lowercase forms to the names that
                // getAppInfoData reads.
                appJson.put("appLandingPage", e.optInt("app_landing_page"))
                appJson.put("packageName", extJson.optString("packagename"))
                appJson.put("appName", extJson.optString("appname"))
                // The icon comes from getIconUrl, with its image fallback, rather than from the
                // reflected data.
                appJson.put("iconUrl", getIconUrl())
                return appJson
            }
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * A 35 by 11 dp logo, converted to pixels.
     */
    override fun getAdLogoSize(): IntArray? = intArrayOf(DisplayUtils.dpToPx(35f), DisplayUtils.dpToPx(11f))

    override fun getAppName(): String? {
            // Empty names, including ones that optString filled in for a missing key, become null.
            getAppInfoData()?.let {
                it.appName.let {nullable ->
                    return if (nullable.isNullOrEmpty()) null else nullable
                }
            }
            return null
        }

    override fun getPkgName(): String? {
            getAppInfoData()?.let {
                it.pkgName.let {nullable ->
                    return if (nullable.isNullOrEmpty()) null else nullable
                }
            }
            return null
        }

    override fun isAppLandingPage(): Boolean {
            getAppInfoData()?.let {
                // Only value 1 counts as a landing page. A missing key reads as 0, which gives
                // false.
                return it.appLandingPage == 1
            }
            return false
        }

    override fun getVideoCoverImage(): String = adData.imgUrl

    override fun getWebViewUrl(): String? = null

    override fun getAdSource(): String = ""

    override fun getAdLogoResName(): String? {
            return "gdt_ad_logo"
        }
}
