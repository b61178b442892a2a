/*
 * Built from the current moment in the default time zone, so the window follows the device's local
 * day.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider

import java.util.Calendar

/**
 * The window of one day of traffic: today from midnight to the last millisecond of the day. Each
 * call gives new calendars, which the caller may move.
 */
object TrafficDateRange {
    fun startCalendar(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    fun endCalendar(): Calendar = startCalendar().apply {
        // Going a day forward from midnight and then 1 ms back gives 23:59:59.999 today. Adding by
        // calendar day keeps this right on days with a clock change.
        add(Calendar.DAY_OF_YEAR, 1)
        add(Calendar.MILLISECOND, -1)
    }
}
