/*
 * An OkHttp interceptor that passes each request down the chain. When ForceCacheStrategy matches
 * the request URL and the response is 2xx, it rebuilds the response with new caching headers. All
 * other responses are returned unchanged.
 */
package com.synerix.android.purchase.cache

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor : Interceptor {

    /**
     * Built lazily, on the first intercepted call, and then reused for every later request.
     */
    private val forceCacheStrategy by lazy {
        ForceCacheStrategy()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Response? = chain.proceed(chain.request())
        // Successful responses of force-cached URLs get a long-lived Cache-Control header
        if (forceCacheStrategy.shouldForceCache(chain.request().url.toString())) {
            if (request!!.isSuccessful) {
                request = request.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", CacheControl.Builder().toMaxStaleHeader())
                    .build()
            }
        }
        return request!!
    }

}
