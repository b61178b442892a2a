/*
 * Starts the list load once its view exists. totalTraffic works out totals over trailing days from
 * today's calendar window.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bravidor.speedtestmaster.databinding.TrafficMonitorBinding2
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficDateRange
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficDaySource
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficStatsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Screen listing per-day mobile and wifi traffic; its rows come from FetchDataCoroutine.
 */
class TrafficMonitorFragment : BaseFragment<TrafficMonitorBinding2>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The days of this month so far, today first.
        val days = TrafficDaySource { Calendar.getInstance().get(Calendar.DAY_OF_MONTH) }
        // Runs on the IO dispatcher in the view's lifecycle scope, so the load is cancelled when
        // the view is destroyed; FetchDataCoroutine receives the day source and this fragment.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO, block = FetchDataCoroutine(days, this))
    }

    /** Traffic of the given type (0 mobile, 1 Wi-Fi) over the last [days] days, today included. */
    fun totalTraffic(type: Int, days: Int): Long {
        // With days = 7, today's midnight moves back 6 days, so the window is 7 whole days ending
        // at today's last millisecond; with days = 1 it is today alone.
        val start = TrafficDateRange.startCalendar().apply { add(Calendar.DAY_OF_YEAR, 1 - days) }
        return TrafficStatsProvider.getTotalTraffic(type, start.timeInMillis, TrafficDateRange.endCalendar().timeInMillis)
    }
}
