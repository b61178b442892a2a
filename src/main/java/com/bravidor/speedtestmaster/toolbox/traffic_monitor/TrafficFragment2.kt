package com.bravidor.speedtestmaster.toolbox.traffic_monitor

import com.bravidor.speedtestmaster.databinding.TrafficMonitorFragment2Binding

/**
 * Screen listing per-day mobile and wifi traffic; its rows come from FetchDataCoroutine.
 */
class TrafficFragment2 : BaseFragment<TrafficMonitorFragment2Binding>()
