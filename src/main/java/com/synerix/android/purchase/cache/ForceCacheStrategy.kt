/*
 * Picks the URLs to force-cache by substring, so any URL containing the entitlements path matches,
 * query string or not.
 */
package com.synerix.android.purchase.cache

/**
 * The answers kept in the HTTP cache for offline use: the user's entitlements.
 */
class ForceCacheStrategy {
    fun shouldForceCache(url: String): Boolean = url.contains("/v1/entitlements")
}
