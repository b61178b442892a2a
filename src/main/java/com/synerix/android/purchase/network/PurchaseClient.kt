/*
 * Builds the Retrofit PurchaseApi: an OkHttp client with a 50 MB disk cache in the app cache
 * directory, 30-second timeouts, an auth interceptor, a network cache interceptor and, when
 * PurchaseAgent.isDebug is set, body logging. Each createApi call builds a new client and reads
 * the base URL from config and a system property at that moment. AuthInterceptor reads the user
 * and config on every request.
 */
package com.synerix.android.purchase.network

import android.os.Handler
import android.os.Looper
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.cache.CacheInterceptor
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.synerix.android.purchase.util.TokenGenerator
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

internal object PurchaseClient {

    /**
     * Content type for JSON request bodies, used by postReceipt when it wraps the receipt JSON.
     */
    const val MEDIA_TYPE_JSON = "application/json; charset=utf-8"

    // Both point at the purchase server named by the system property speedtest.server.
    private val BASE_URL_SANDBOX get() = System.getProperty("speedtest.server", "http://127.0.0.1:8765") + "/billing/"

    private val BASE_URL_RELEASE get() = System.getProperty("speedtest.server", "http://127.0.0.1:8765") + "/billing/"

    private val gson = Gson()

    private fun getBaseUrl(): String {
        return if (PurchaseAgent.config.isSandbox) BASE_URL_SANDBOX else BASE_URL_RELEASE
    }

    fun createApi(): PurchaseApi {
        // PurchaseAgent.context must be set before the first call, since the HTTP cache lives
        // under its cache directory.
        val cacheDir = File(PurchaseAgent.context.cacheDir, "purchase_cache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val okHttpClient = OkHttpClient.Builder()
            .cache(Cache(cacheDir, 50L * 1024 * 1024))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor())
            .addNetworkInterceptor(CacheInterceptor())
            .run {
                // Application interceptors run in the order they are added, so the logger sees the
                // request after AuthInterceptor has added its headers.
                if (PurchaseAgent.isDebug) {
                    val loggingInterceptor = HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY)
                    addInterceptor(loggingInterceptor)
                } else {
                    this
                }
            }
            .build()

        // Retrofit requires the base URL to end with a slash, which the /billing/ suffix provides.
        val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(getBaseUrl())
            // Callbacks run on the main thread, as Retrofit's Android platform delivers them on a device.
            .callbackExecutor(Handler(Looper.getMainLooper())::post)
            .build()

        return retrofit.create(PurchaseApi::class.java)
    }

    // Adds the bearer token (and user agent, if set) only when a token is available.
    private class AuthInterceptor : Interceptor {

        /**
         * A token is generated for each request from the current user id and config, so a change
         * of user takes effect without rebuilding the client.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val token = TokenGenerator.generateToken(
                PurchaseAgent.userAccount.getUserId(),
                PurchaseAgent.config
            )

            // An empty token sends the request unchanged, so the User-Agent override is skipped as
            // well.
            return if (token.isEmpty()) {
                chain.proceed(chain.request())
            } else {
                val request = chain.request().newBuilder()
                    .addHeader("Authorization", "Bearer $token")
                    .run {
                        // header replaces any existing User-Agent value, unlike addHeader above,
                        // which appends.
                        if (PurchaseAgent.config.userAgent.isNotEmpty()) {
                            header("User-Agent", PurchaseAgent.config.userAgent)
                        } else {
                            this
                        }
                    }
                    .build()
                chain.proceed(request)
            }
        }

    }

}
