package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

import com.bravidor.speedtestmaster.databinding.TrafficMonitorActivityBinding
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.AppTrafficProvider

/**
 * Activity listing per-app traffic, with state in AppTrafficViewModel and data from
 * AppTrafficProvider.
 */
class AppTrafficActivity : BaseActivity<TrafficMonitorActivityBinding, AppTrafficViewModel, AppTrafficProvider>()
