/*
 * totalBytes is computed on each read; it is not a constructor property, so it takes no part in
 * equals, hashCode or copy.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

/**
 * One row of the per-app traffic list: an installed app and the bytes its uid moved.
 */
data class AppTrafficVO(
    val packageName: String,
    val label: String,
    val mobileBytes: Long,
    val wifiBytes: Long
) {
    val totalBytes get() = mobileBytes + wifiBytes
}
