/*
 * Extension functions render a CacheControl builder as a header string, either max-stale for 360
 * days or no-cache.
 */
package com.synerix.android.purchase.cache

import okhttp3.CacheControl
import java.util.concurrent.TimeUnit

fun CacheControl.Builder.toMaxStaleHeader(): String {
    return this.maxStale(360, TimeUnit.DAYS).build().toString()
}

fun CacheControl.Builder.toForceCacheHeader(): String {
    return this.noCache().build().toString()
}
