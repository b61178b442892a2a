/*
 * Merges three sources for one period: per-uid byte maps for mobile and for Wi-Fi, and the
 * packages the usage stats saw. Each distinct installed package becomes a row with its label and
 * its uid's bytes. All queries run synchronously on the calling thread.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider

import android.app.usage.UsageStatsManager
import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.app.AppTrafficVO

/**
 * The traffic of each installed app used in a period: the apps come from the usage stats, their
 * mobile and Wi-Fi bytes from the network stats of their uid. Apps that moved nothing are left out;
 * the most traffic comes first.
 */
@RequiresApi(Build.VERSION_CODES.M)
class AppTrafficProvider {

    fun queryAppTraffic(startTime: Long, endTime: Long): ArrayList<AppTrafficVO> {
        val mobile = TrafficStatsProvider.queryUidTraffic(ConnectivityManager.TYPE_MOBILE, startTime, endTime)
        val wifi = TrafficStatsProvider.queryUidTraffic(ConnectivityManager.TYPE_WIFI, startTime, endTime)
        val packageManager = SpeedTestApplication.getApp().packageManager
        val list = ArrayList<AppTrafficVO>()
        // The installed check comes first because getApplicationInfo below throws for a package
        // that is gone. distinct leaves one row per package even when the stats list a package in
        // several entries.
        TrafficStatsProvider.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime, endTime)
            .filter { TrafficStatsProvider.isPackageInstalled(it) }
            .map { it.packageName }
            .distinct()
            .forEach { packageName ->
                val key = "u${TrafficStatsProvider.getPackageUid(packageName)}"
                // The maps are looked up by "u" plus the uid, e.g. uid 10123 gives "u10123"; a uid
                // absent from a map counts as 0. Packages that share a uid each get that uid's
                // full bytes.
                val item = AppTrafficVO(
                    packageName,
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString(),
                    mobile[key] ?: 0L,
                    wifi[key] ?: 0L
                )
                if (item.totalBytes > 0) {
                    list.add(item)
                }
            }
        list.sortByDescending { it.totalBytes }
        return list
    }
}
