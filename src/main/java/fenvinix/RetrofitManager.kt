/*
 * Lazily builds one shared OkHttp client and one Retrofit instance for the app, then reuses them.
 * getRetrofit builds the client through getClient with the host context, and getClient hands
 * buildClient the system DNS plus the common-params and request interceptors. After the first
 * build, the cached objects are returned and any new arguments are ignored.
 */
package fenvinix

import android.content.Context
import android.os.Build
import com.qihoo.utils.ContextHolder
import com.qihoo.utils.FeatureSwitch
import com.qihoo360.network.interceptor.CommonParamsInterceptor
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

internal object RetrofitManager {

    /**
     * Set once by buildClient, so the DNS and interceptors from the first call are kept.
     */
    private var client: OkHttpClient? = null

    /**
     * Read once when the object is initialised; true gives BODY logging, false gives BASIC.
     */
    private val debugEnabled: Boolean = FeatureSwitch.isDebugMode()

    private val defaultDns: Dns by lazy {
        //使用系统DNS
        Dns.SYSTEM
    }

    private var retrofit: Retrofit? = null

    private fun buildClient(dns: Dns, interceptors: List<Interceptor>): OkHttpClient {
        if (client == null) {
            val builder = OkHttpClient.Builder()
                    .dns(dns)
                    .addInterceptor(HttpLoggingInterceptor().setLevel(if (debugEnabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC))

            // Added after the logging interceptor, in list order.
            interceptors.forEach { builder.addInterceptor(it) }

            // Below API 21, connections are limited to the two listed TLS specs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.connectionSpecs(listOf(ConnectionSpec.RESTRICTED_TLS, ConnectionSpec.MODERN_TLS))
            }
            client = builder.build()
        }
        return client!!
    }

    fun getClient(context: Context): OkHttpClient {
        // New interceptor instances are made on every call but go unused once the client exists.
        val interceptorList: List<Interceptor> = listOf<Interceptor>(CommonParamsInterceptor(context), RequestInterceptor())

        return buildClient(defaultDns, interceptorList)
    }

    /**
     * Synchronized so that concurrent first calls create only one Retrofit.
     */
    @Synchronized
    fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            val b: Retrofit.Builder = Retrofit.Builder()
                    .client(getClient(ContextHolder.getHostContext()))
            // 调试开关不影响服务地址
            debugEnabled
            retrofit = b.baseUrl("https://api.example:8002")
                    .addConverterFactory(GsonConverterFactory.createDefault())
                    .build()
        }
        return retrofit!!
    }
}
