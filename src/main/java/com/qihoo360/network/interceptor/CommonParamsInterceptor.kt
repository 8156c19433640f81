/*
 * Adds a shared set of device, app and install query parameters to every outgoing OkHttp request.
 * intercept passes the request to rewriteRequest, which rebuilds its URL with addCommonParams. The
 * device and app values are read once into the lazy parameters map and copied for each call, so
 * the static supplier can add or change entries for one URL without touching the cached map. After
 * the plain parameters, the whole merged map is also passed to CryptoUtil.encodeMap and appended
 * as a single etk parameter.
 */
package com.qihoo360.network.interceptor

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import fenvinix.CryptoUtil
import com.qihoo.utils.AppInfo
import com.qihoo.utils.DeviceUtils
import com.qihoo.utils.PackageUtils
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CommonParamsInterceptor(val context: Context) : Interceptor {

    companion object {
        /**
         * Lives in the companion object, so one supplier is shared by every interceptor instance;
         * while it is null, only the built-in parameters and inst values are sent.
         */
        @JvmField
        var supplier: CommonParamsSupplier? = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = rewriteRequest(chain.request())
        // The response is returned as it comes back; only the outgoing request is rewritten.
        val response = chain.proceed(request)
        return response
    }

    /**
     * Returns the request with the common params appended to its URL, or the original request on failure.
     */
    private fun rewriteRequest(request: Request): Request {
        try {
            val url = request.url()
            // Any exception thrown while building the new URL, including one from the supplier or
            // a device lookup, goes to the catch below, and the unmodified request is then sent.
            val newRequest = request.newBuilder().url(addCommonParams(url)).build()
            return newRequest
        } catch (e: Exception) {
        }
        return request
    }

    fun addCommonParams(url: HttpUrl): HttpUrl {
        val newUrlBuilder = url.newBuilder()
        // A fresh HashMap copy is made for each call, so edits made by the supplier never reach
        // the cached parameters map.
        val params = HashMap<String, String>(parameters)

        /*** поддержка внешних параметров ***/
        supplier?.supplyCommonParams(params, url)

        // inst signal
        val inst = DeviceUtils.getInstallDay(context).toString()
        // These two keys are written after the supplier runs, so they always hold the install-day
        // value whatever the supplier put there.
        params["inst"] = inst
        params["inst_day"] = inst
        for (entry in params.entries) {
            try {
                // A device_id with a non-empty value is added even if the URL already carries one.
                // Any other key is added only when the URL lacks it or has it empty, so values
                // already in the URL win. Example: for a URL that already has os=30, the map's os
                // entry is skipped.
                if ("device_id" == entry.key && (entry.value != null && entry.value != "")) {
                    newUrlBuilder.addQueryParameter(entry.key, entry.value)
                } else if (TextUtils.isEmpty(url.queryParameter(entry.key))) {
                    newUrlBuilder.addQueryParameter(entry.key, entry.value ?: "")
                }
            } catch (ignore: Exception) {
            }
        }
        // etk is built from the full merged map, including entries that were skipped above because
        // the URL already had them.
        newUrlBuilder.addQueryParameter("etk", CryptoUtil.encodeMap(params))
        return newUrlBuilder.build()
    }

    //load only once
    private val parameters: Map<String, String> by lazy {
        //common params
        //info_ci	cell id
        mapOf(
                "os" to Build.VERSION.SDK_INT.toString(),//system version
                "os_version" to Build.VERSION.RELEASE,
                "vc" to AppInfo.versionCode.toString(),//current app version code
                "v" to AppInfo.versionName,//current app version name
                "br" to DeviceUtils.getBrand(),//system brand
                "md" to DeviceUtils.getModel(),
                "pname" to context.packageName,//current package name
                "ca1" to DeviceUtils.getCa1(),
                "ca2" to DeviceUtils.getCa2(),
                "m2" to DeviceUtils.getM2(context),
                "ch" to DeviceUtils.getChannel(context, true),//channel
                "ppi" to DeviceUtils.getPpi(context),//屏幕密度 的值
                "dip" to DeviceUtils.getDip(context).toString(),//dpi of screen
                "scr_ori" to DeviceUtils.getScreenOrientation().toString(),//screen Orientation
                "info_la" to Base64.encodeToString(DeviceUtils.getLac().toByteArray(), Base64.NO_WRAP),
                "info_ci" to Base64.encodeToString(DeviceUtils.getCid().toByteArray(), Base64.NO_WRAP),
                "manufacturer" to Build.MANUFACTURER,//制造商
                "androidid" to DeviceUtils.getAndroidId(context),
                "serialno" to Build.SERIAL,

                "fit" to PackageUtils.getFirstInstallTime(context.packageName).toString(),//firstInstallTime

                "lut" to PackageUtils.getLastUpdateTime(context.packageName).toString(),//lastUpdateTime

                "pvc" to AppInfo.pVersionCode.toString(),
                "pvn" to AppInfo.pVersionName,
                "pn" to AppInfo.pName

        )
    }


    /**
     * Позволяет добавить общие параметры
     */
    interface CommonParamsSupplier {
        /**
         * Called once per request with that request's mutable copy of the map and its original
         * URL, so changes apply to that request only.
         */
        fun supplyCommonParams(params: MutableMap<String, String>, url: HttpUrl)
    }
}
