/*
 * Makes the speed test's network calls over one shared OkHttp client: it checks connectivity
 * against an expected status or body, finds the public IP through echo services, downloads and
 * caches the test resource list, and posts result reports. The client is built lazily on first use
 * and shared by all calls. Every request uses a blocking execute(), so each method returns only
 * after the response arrives or a timeout or error occurs.
 */
package com.synerix.android.speedtest.lib.base.net

import analytics.Analytics
import android.content.Context
import android.os.SystemClock
import android.util.Patterns
import com.synerix.android.speedtest.lib.base.common.AppInfo
import com.synerix.android.speedtest.lib.base.common.SpeedTestManager
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.model.ConnectDetectResource
import com.synerix.android.speedtest.lib.base.model.TestResource
import com.synerix.android.speedtest.lib.base.util.DeviceInfo2
import com.synerix.android.speedtest.lib.base.util.TestResourceStore
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object SpeedTestApi {

    private const val TEST_RES_API =
        "https://api.probe-service.example/st/v2/resources/list/?app_type=%d&isp=%s&network=%s"
    private const val REPORT_API =
        "https://api.probe-service.example/st/v2/reports"

    private val IP_ECHOS = arrayOf(
        "https://api.ipify.org",
        "https://ipapi.co/ip",
        "http://whatismyip.akamai.com"
    )

    /**
     * Each of connect, read and write is capped at 3 seconds, so a stalled host fails fast instead
     * of blocking the caller.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(3000, TimeUnit.MILLISECONDS)
            .readTimeout(3000, TimeUnit.MILLISECONDS)
            .writeTimeout(3000, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * The %d slot is filled with app type 3, and the ISP and network type name go into the query.
     * Locale.ROOT keeps the number in plain ASCII digits in every device locale.
     */
    private fun buildTestResourceUrl(context: Context): String {
        return String.format(
            Locale.ROOT,
            TEST_RES_API,
            3,
            AppInfo.getIsp(context),
            DeviceInfo2.getNetworkTypeName(context)
        )
    }

    private fun buildUserAgent(): String {
        return "X-Android/${AppInfo.getVersionName()}/${AppInfo.getVersionCode()}"
    }

    /**
     * Returns true only on a match. Any throwable, including a timeout, is caught and yields
     * false.
     */
    fun checkConnectivity(testData: ConnectDetectResource): Boolean {
        try {
            httpClient.newCall(
                Request.Builder()
                    .url(testData.url)
                    .get()
                    .build()
            ).execute().use {
                // Without expected content only the status code is compared
                return if (testData.content.isEmpty()) {
                    testData.code == it.code
                } else {
                    // The body is trimmed, so a trailing newline from the server still matches. A
                    // null body never equals non-empty expected content.
                    val bodyString = it.body?.string()?.trim()
                    val result = testData.content == bodyString
                    logMessage("Api.checkConnectivity: ${testData.url} result: $result")
                    result
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            return false
        }
    }

    fun fetchPublicIp(): String? {
        val ips = IP_ECHOS.toMutableList()
        return try {
            var success = false
            var realIp = ""
            // Runs at most IP_ECHOS.size rounds, which is 3. Each round picks a random service
            // still in ips, so a service is picked again only while it stays in the list, which
            // happens when its body was null.
            for (i in IP_ECHOS.indices) {
                if (success) break
                val randomValue = ips.random()
                httpClient.newCall(
                    Request.Builder()
                        .url(randomValue)
                        .get()
                        .build()
                ).execute().use {
                    val rawIp = it.body?.string()
                    if (rawIp != null) {
                        // The raw body is not trimmed, so an address followed by a newline fails
                        // the match and its service is dropped.
                        val checkIp = Patterns.IP_ADDRESS.matcher(rawIp).matches()
                        if (checkIp) {
                            success = true
                            realIp = rawIp
                        } else {
                            ips.remove(randomValue) //移除不合介的ip
                        }
                    }
                }
            }
            // Empty when no round produced a valid address. An exception from any single call ends
            // the loop and returns null instead of trying the remaining services.
            realIp
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /**
     * Returns null for a non-success status, an empty body, JSON that does not parse, or an
     * exception.
     */
    fun fetchTestResource(context: Context): TestResource? {
        val start = SystemClock.elapsedRealtime()
        try {
            val resp = httpClient.newCall(
                Request.Builder()
                    .url(buildTestResourceUrl(context))
                    .addHeader("User-Agent", buildUserAgent())
                    .build()
            ).execute()
            // An unsuccessful response is closed here, since use is only reached
            // for successful responses.
            if (!resp.isSuccessful) {
                resp.close()
                return null
            }

            return resp.use { response ->
                val bodyString = response.body?.string()?.takeIf { body -> body.isNotEmpty() }
                bodyString?.let { body ->
                    val resource: TestResource? = TestResourceStore.parseJson(body)
                    if (resource != null) {
                        Analytics.logEvent("req_test_res_success")
                        // The cache is written only after parsing succeeds, so a bad body never
                        // replaces a good cached copy.
                        TestResourceStore.writeCache(body)
                        logMessage("net-debug, getTestResource | ")
                    }
                    resource
                }
            }
        } catch (t: Exception) {
            // Only Exception is caught, so an Error propagates. The finally block still records
            // the elapsed time on every path, including the early return.
            Analytics.logEvent("req_test_res_fail")
            return null
        } finally {
            SpeedTestManager.sdkStat.setElapsed(SystemClock.elapsedRealtime() - start)
        }
    }

    /**
     * An IOException reaches the caller, while a non-success status is neither thrown nor logged.
     */
    @Throws(IOException::class)
    fun reportResult(json: String) {
        logMessage("report json: $json")
        httpClient.newCall(
            Request.Builder()
                .url(REPORT_API)
                .addHeader("User-Agent", buildUserAgent())
                .method("POST", json.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
        ).execute().use {
            if (it.isSuccessful) {
                logMessage("success Api.report")
            }
        }
    }
}
