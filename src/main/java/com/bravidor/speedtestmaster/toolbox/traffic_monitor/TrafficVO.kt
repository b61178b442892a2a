package com.bravidor.speedtestmaster.toolbox.traffic_monitor

/**
 * One day of the traffic list; showIndicator marks the newest day.
 */
data class TrafficVO(
    val dateString: String,
    val mobileText: String,
    val wifiText: String,
    val totalText: String,
    val showIndicator: Boolean
)
