/*
 * The cached answer is read from private preferences keyed by package name. If onCacheResult
 * returns true the call ends there; otherwise a new thread queries the service. A successful
 * answer is stored before the callbacks run, so the next call finds it in the cache. onCacheResult
 * runs on the caller's thread, while isVersionOnline and onError run on the worker thread.
 */
package com.synerix.android.versioncontrol

import android.content.Context
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * Asks the version service which version of a package is published, and tells whether the
 * running version is online (not newer than the published one). The last answer is kept and
 * offered first through onCacheResult. The published version code goes on to AppUpgradeChecker.
 */
object OnlineVersionChecker {
    private const val PREFS = "online_version_checker"

    fun fetchOnlineVersion(
        context: Context,
        packageName: String,
        versionName: String,
        firebaseIdProvider: () -> String?,
        callback: VersionCheckCallback
    ) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val cached = prefs.getString(packageName, null)
        // A cached version goes first to onCacheResult; a true return skips the network, and false
        // refreshes from the service anyway.
        if (cached != null && callback.onCacheResult(cached, versionName, isOnline(cached, versionName))) {
            return
        }
        // One fresh thread and OkHttpClient per refresh, with nothing reused between calls.
        thread(name = "OnlineVersionChecker") {
            try {
                // The base address can be replaced through the speedtest.server system property; a
                // null Firebase id is sent as an empty fid.
                val url = (System.getProperty("speedtest.server", "http://127.0.0.1:8765") + "/version").toHttpUrl()
                    .newBuilder()
                    .addQueryParameter("package", packageName)
                    .addQueryParameter("version", versionName)
                    .addQueryParameter("fid", firebaseIdProvider() ?: "")
                    .build()
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code)
                    // A missing "version" field throws here, so nothing is cached and onError is
                    // called instead.
                    val published = JSONObject(response.body!!.string())
                    val online = published.getString("version")
                    // apply() writes in the background, so the value may be cached before it
                    // reaches disk.
                    prefs.edit().putString(packageName, online).apply()
                    // The upgrade prompt compares the installed version code with the published one.
                    @Suppress("DEPRECATION")
                    AppUpgradeChecker.setVersionInfo(
                        context.packageManager.getPackageInfo(context.packageName, 0).versionCode,
                        published.optLong("version_code")
                    )
                    // The online flag compares against the version just fetched, not against the
                    // cached one.
                    callback.isVersionOnline(online, versionName, isOnline(online, versionName))
                }
            } catch (e: Exception) {
                // HTTP errors, I/O failures and bad JSON all end here; no result callback follows.
                callback.onError(e)
            }
        }
    }

    /** Online when the running version is not newer than the published one. */
    private fun isOnline(onlineVersion: String, localVersion: String): Boolean =
        VersionUtils.compareVersions(VersionUtils.stripVersionSuffix(localVersion), VersionUtils.stripVersionSuffix(onlineVersion)) <= 0
}
