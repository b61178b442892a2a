/*
 * Shows per-app traffic from the first day of the month up to now. On the first call,
 * onUsageAccess sets the date label and queries the provider on the IO dispatcher. It then
 * switches to the main dispatcher to hand the list to UpdateListCoroutine and fill the header
 * sums. Later calls only re-show the stored appList through RefreshListCoroutine.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

import androidx.lifecycle.lifecycleScope
import com.bravidor.speedtestmaster.databinding.TrafficMonitorBinding
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.AppTrafficProvider
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficDateRange
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficStatsProvider
import com.bravidor.speedtestmaster.utils.DateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * Activity listing per-app traffic, with state in TrafficAppViewModel and data from
 * AppTrafficProvider.
 */
class AppTrafficActivity : BaseActivity<TrafficMonitorBinding, TrafficAppViewModel, AppTrafficProvider>() {
    override val modelInitializer: () -> TrafficAppViewModel = ModelInitializer
    override val providerInitializer: () -> AppTrafficProvider = ProviderInitializer
    /**
     * Set before the query is launched, so a call that arrives while the query runs takes the
     * refresh path and shows appList as it stands, possibly still empty.
     */
    private var loadStarted = false

    /**
     * The traffic of this month so far is read once, with the totals over the list; later resumes
     * show the list read then.
     */
    override fun onUsageAccess() {
        if (loadStarted) {
            lifecycleScope.launch(block = RefreshListCoroutine(this))
            return
        }
        loadStarted = true
        // Keeps startCalendar's time of day but moves it to day 1; for example, the 17th becomes
        // the 1st of the same month.
        val start = TrafficDateRange.startCalendar().apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        val end = System.currentTimeMillis()
        viewModel().text.set("${DateUtil.formatTimeToMMdd(start)} - ${DateUtil.formatTimeToMMdd(end)}")
        lifecycleScope.launch(Dispatchers.IO) {
            val list = provider().queryAppTraffic(start, end)
            // UpdateListCoroutine also copies the list into appList, which is what later refreshes
            // show.
            withContext(Dispatchers.Main, UpdateListCoroutine(this@AppTrafficActivity, list))
            withContext(Dispatchers.Main) {
                // The header stays unchanged if the binding is already gone.
                binding()?.appTrafficHeader?.run {
                    mobileValue.text = TrafficStatsProvider.formatTraffic(list.sumOf { it.mobileBytes })
                    wifiValue.text = TrafficStatsProvider.formatTraffic(list.sumOf { it.wifiBytes })
                    totalValue.text = TrafficStatsProvider.formatTraffic(list.sumOf { it.totalBytes })
                }
            }
        }
    }
}
