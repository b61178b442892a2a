/*
 * A fun interface, so a lambda can supply the count, as TrafficMonitorFragment does.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider

/**
 * How many days, back from today, the traffic list covers.
 */
fun interface TrafficDaySource {
    fun dayCount(): Int
}
