/*
 * Builds one row of mobile, Wi-Fi and combined traffic per day for the fragment's list, newest day
 * first, and then shows it with summary totals. A start/end calendar pair is read for each day and
 * then moved back one day. The totals come from the fragment itself, not from adding up the rows.
 * All binding and adapter writes happen together on the main dispatcher after the data is built.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor

import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficDateRange
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficDaySource
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficStatsProvider
import com.bravidor.speedtestmaster.utils.DateUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

internal class FetchDataCoroutine(
        private val calculateSource: TrafficDaySource,
        private val fragment: TrafficMonitorFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val list = ArrayList<TrafficVO>()
        val startCal = TrafficDateRange.startCalendar()
        val endCal = TrafficDateRange.endCalendar()
        // One entry per day, walking back from the newest day.
        repeat(calculateSource.dayCount()) { dayOffset ->
            val startTime = startCal.timeInMillis
            val endTime = endCal.timeInMillis
            // Type argument 0 feeds the mobile value and 1 the Wi-Fi value, here and in the totals
            // below.
            val mobile = TrafficStatsProvider.getTotalTraffic(0, startTime, endTime)
            val wifi = TrafficStatsProvider.getTotalTraffic(1, startTime, endTime)
            val dateString = DateUtil.formatTimeToMMdd(startTime)
            // showIndicator is true only for dayOffset 0, the first and newest row.
            list.add(
                    TrafficVO(
                            dateString = dateString,
                            mobileText = TrafficStatsProvider.formatTraffic(mobile),
                            wifiText = TrafficStatsProvider.formatTraffic(wifi),
                            totalText = TrafficStatsProvider.formatTraffic(mobile + wifi),
                            showIndicator = dayOffset == 0
                    )
            )
            // Both ends move back after the times are read, so the first row covers exactly the
            // startCalendar-to-endCalendar window and each later row covers the same window one
            // day earlier.
            startCal.add(Calendar.DAY_OF_YEAR, -1)
            endCal.add(Calendar.DAY_OF_YEAR, -1)
        }
        // The same dayCount is passed, so the totals span the days listed, but they are fetched
        // again rather than summed from the rows.
        val totalMobile = fragment.totalTraffic(0, calculateSource.dayCount())
        val totalWifi = fragment.totalTraffic(1, calculateSource.dayCount())
        val mobile = TrafficStatsProvider.formatTraffic(totalMobile)
        val wifi = TrafficStatsProvider.formatTraffic(totalWifi)
        val total = TrafficStatsProvider.formatTraffic(totalMobile + totalWifi)
        withContext(Dispatchers.Main) {
            // Each binding write is skipped when binding() is null, but the adapter still receives
            // the list.
            fragment.binding()?.trafficModel?.loading?.set(false)
            fragment.adapter().setData(list)
            fragment.binding()?.trafficModel?.mobileText?.set(mobile)
            fragment.binding()?.trafficModel?.wifiText?.set(wifi)
            fragment.binding()?.trafficModel?.totalText?.set(total)
        }
    }
}
