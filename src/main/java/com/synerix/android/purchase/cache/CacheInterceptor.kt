package com.synerix.android.purchase.cache

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor : Interceptor {

    private val forceCacheStrategy by lazy {
        ForceCacheStrategy()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Response? = chain.proceed(chain.request())
        // Successful responses of force-cached URLs get a long-lived Cache-Control header
        if (forceCacheStrategy.shouldForceCache(chain.request().q().toString())) {
            if (request!!.T()) {
                request = request.W()
                    .D("Pragma")
                    .v("Cache-Control", CacheControl.Builder().toMaxStaleHeader())
                    .c()
            }
        }
        return request!!
    }

}
