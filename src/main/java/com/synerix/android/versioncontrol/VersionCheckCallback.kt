/*
 * Receives a version check's result or error; onCacheResult by default returns isOnline unchanged.
 */
package com.synerix.android.versioncontrol

interface VersionCheckCallback {
    fun isVersionOnline(onlineVersion: String, localVersion: String, isOnline: Boolean)
    fun onError(e: Exception)
    fun onCacheResult(
        onlineVersion: String,
        localVersion: String,
        isOnline: Boolean
    ): Boolean = isOnline
}
