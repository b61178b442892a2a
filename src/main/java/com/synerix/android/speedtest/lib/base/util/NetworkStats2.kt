/*
 * Summaries of latency and speed samples, each reducing a list to one number.
 */
package com.synerix.android.speedtest.lib.base.util

import kotlin.math.abs

object NetworkStats2 {
    /**
     * Mean absolute step between neighbours: [10,14,11] gives 3.5.
     */
    fun averageJitter(latencies: List<Int>) = latencies.windowed(2, 1) {
        abs(it[1] - it[0])
    }.average()

    fun filteredMean(list: List<Long>): Long {
        if (list.isEmpty()) {
            return 0
        }
        val mean = list.average()
        // Keeps samples within 50% of the mean: [100,110,300] has mean 170, drops 300 and returns
        // 105.
        val filteredList = list.filter { abs(it - mean) / mean < 0.5f }
        return filteredList.average().toLong()
    }


    fun trimmedMean(rawList: List<Long>, lowPercent: Float, highPercent: Float): Long {
        return try {
            if (rawList.isEmpty()) {
                return 0
            }
            val list = rawList.sorted()
            // With 10 items, 0.1 and 0.2 average sorted indices 1 to 7; a bad range falls back to
            // filteredMean.
            list.subList((list.size * lowPercent).toInt(), (list.size - list.size * highPercent).toInt()).average()
                .toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            filteredMean(rawList)
        }
    }
}
