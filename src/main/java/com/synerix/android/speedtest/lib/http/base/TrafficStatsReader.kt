/*
 * Looks up two static, hidden TrafficStats methods that take a String, once, when the object is
 * first used, and exposes them through rxBytes and txBytes. A failed lookup is swallowed and
 * leaves the method fields null. Each later call then fails inside its own try and returns -1.
 */
package com.synerix.android.speedtest.lib.http.base

import java.lang.reflect.Method

object TrafficStatsReader {

    private var rxBytesMethod: Method? = null
    private var txBytesMethod: Method? = null

    init {
        try {
            // the per-interface byte counters of TrafficStats are hidden, so they are reached by reflection
            val trafficStatsClass = Class.forName("android.net.TrafficStats")
            rxBytesMethod = trafficStatsClass.getDeclaredMethod("getRxBytes", String::class.java) // get methods
            txBytesMethod = trafficStatsClass.getDeclaredMethod("getTxBytes", String::class.java) // get methods
            rxBytesMethod?.isAccessible = true
            txBytesMethod?.isAccessible = true
        } catch (ignore: Throwable) { //  ignore any errors
        }
    }

    fun rxBytes(parameter: String): Long {
        return try {
            // The reflective result arrives boxed, so it is turned into text and parsed. A null
            // method, an invoke error or a non-numeric result all give -1.
            rxBytesMethod!!.invoke(null, parameter).toString().toLong()
        } catch (e: Throwable) {
            -1
        }
    }

    fun txBytes(parameter: String): Long {
        return try {
            txBytesMethod!!.invoke(null, parameter).toString().toLong()
        } catch (e: Throwable) {
            -1
        }
    }

}
