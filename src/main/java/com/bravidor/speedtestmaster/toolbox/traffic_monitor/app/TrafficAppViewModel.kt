/*
 * Adds no state: trafficEnabled returns the inherited loading field itself, so setting either name
 * changes both.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

import com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel

/**
 * State of the per-app traffic screen: the traffic monitor's fields, of which text is the period
 * over the totals. The loading dots run while the traffic is being read (trafficEnabled).
 */
class TrafficAppViewModel : TrafficMonitorViewModel() {
    val trafficEnabled get() = loading
}
