package com.sdk.ad.base.bean

/**
 * App应用数据
 */
data class AppInfoData (
    val pkgName: String,
    val appName: String,
    val iconUrl: String,
    val appLandingPage: Int
)
