/*
 * Reads data-usage totals, per-uid traffic, usage stats and package details through Android's
 * NetworkStatsManager, UsageStatsManager and PackageManager, always via the application context.
 * Both traffic queries pass the result of getSubscriberId. That value is read only below API 29
 * and only when READ_PHONE_STATE is granted; otherwise it is null. Several methods catch failures
 * and return an empty, zero or null result instead of throwing. The object is annotated as
 * requiring API 23.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider

import android.Manifest.permission.READ_PHONE_STATE
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.base.AppUtil
import com.bravidor.speedtestmaster.utils.LogUtil
import com.bravidor.speedtestmaster.utils.TrafficUtil
import java.text.DecimalFormat
import java.util.HashMap
import java.util.Locale

@RequiresApi(Build.VERSION_CODES.M)
object TrafficStatsProvider {
    private fun getSubscriberId(): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                SpeedTestApplication.getApp(),
                READ_PHONE_STATE
            )
        ) {
            val telephonyManager =
                SpeedTestApplication.getApp().getSystemService(Context.TELEPHONY_SERVICE)
            if (telephonyManager is TelephonyManager) {
                return telephonyManager.subscriberId
            }
        }
        return null
    }

    /**
     * Combines TrafficUtil's value and unit, formatting the number with the default locale's
     * separators and adding no space. For example, value 1.5 with unit "MB" gives "1.5MB", or
     * "MB1.5" in a right-to-left layout.
     */
    fun formatTraffic(bytes: Long): String {
        val trafficFormatValue = TrafficUtil.formatBytes(bytes)
        val decimalFormat = DecimalFormat.getInstance(Locale.getDefault())
        return if (AppUtil.isLayoutDirectionRtl()) {
            "${trafficFormatValue.unit}${decimalFormat.format(trafficFormatValue.value)}"
        } else {
            "${decimalFormat.format(trafficFormatValue.value)}${trafficFormatValue.unit}"
        }
    }

    /**
     * Sums sent plus received bytes per uid over the time window, keyed as "u" followed by the
     * uid. Buckets of 100 and 50 bytes for uid 10123 give u10123 = 150. Without READ_PHONE_STATE
     * the map stays empty. A failure partway through returns whatever was summed before it.
     */
    fun queryUidTraffic(networkType: Int, startTime: Long, endTime: Long): Map<String, Long> {
        val data = HashMap<String, Long>()
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                SpeedTestApplication.getApp(),
                READ_PHONE_STATE
            )
        ) {
            try {
                val networkStatsManager =
                    SpeedTestApplication.getApp().getSystemService(Context.NETWORK_STATS_SERVICE)
                if (networkStatsManager is NetworkStatsManager) {
                    val networkStatsHistory =
                        networkStatsManager.querySummary(networkType, getSubscriberId(), startTime, endTime)
                    if (networkStatsHistory != null) {
                        while (networkStatsHistory.hasNextBucket()) {
                            // The summary can hold several buckets for the same uid, which is why
                            // totals are added to any existing entry rather than replacing it.
                            val bucket = NetworkStats.Bucket()
                            networkStatsHistory.getNextBucket(bucket)
                            val key = "u${bucket.uid}"
                            LogUtil.d("******", "$key ${bucket.txBytes}")
                            if (data.containsKey(key)) {
                                data[key] = data.getValue(key) + bucket.txBytes + bucket.rxBytes
                            } else {
                                data[key] = bucket.txBytes + bucket.rxBytes
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
        return data
    }

    /**
     * A missing package or any other failure returns 0, which cannot be told apart from a real uid
     * of 0.
     */
    fun getPackageUid(packageName: String): Int {
        return try {
            val applicationInfo = SpeedTestApplication.getApp().packageManager.getApplicationInfo(packageName, 0)
            return applicationInfo.uid
        } catch (e: Throwable) {
            0
        }
    }

    /**
     * Null or empty names, and packages that cannot be found, give null rather than a default
     * icon.
     */
    fun getAppIcon(packageName: String?): Drawable? {
        if (packageName.isNullOrEmpty()) {
            return null
        }
        return try {
            val packageManager = SpeedTestApplication.getApp().packageManager
            packageManager.getApplicationIcon(packageName)
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * Only NameNotFoundException is caught, so any other exception from the lookup reaches the
     * caller.
     */
    fun isPackageInstalled(usageStats: UsageStats): Boolean {
        return try {
            SpeedTestApplication.getApp().applicationContext.packageManager.getApplicationInfo(
                usageStats.packageName,
                0
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Returns device-wide bytes in both directions for the window. An unavailable service or any
     * failure gives 0.
     */
    fun getTotalTraffic(networkType: Int, startTime: Long, endTime: Long): Long {
        return try {
            val networkStatsManager =
                SpeedTestApplication.getApp().getSystemService(Context.NETWORK_STATS_SERVICE)
            if (networkStatsManager is NetworkStatsManager) {
                networkStatsManager.querySummaryForDevice(networkType, getSubscriberId(), startTime, endTime).run {
                    return rxBytes + txBytes
                }
            }
            0L
        } catch (e: Throwable) {
            0L
        }
    }

    /**
     * Returns the manager's list as it is, or a new empty list when the service is unavailable.
     * Exceptions are not caught here.
     */
    fun queryUsageStats(intervalType: Int, beginTime: Long, endTime: Long): List<UsageStats> {
        val usageStatsManager =
            SpeedTestApplication.getApp().getSystemService(Context.USAGE_STATS_SERVICE)
        if (usageStatsManager is UsageStatsManager) {
            usageStatsManager.queryUsageStats(intervalType, beginTime, endTime).run {
                return this
            }
        }
        return mutableListOf()
    }
}
