/*
 * Measures round-trip latency to one host over a line-based socket exchange and turns the lowest
 * ping and the jitter into a LatencyResult. measure calls probeHost, which fills this instance's
 * pingList. externalIp sits in the companion, so every instance shares it, and it is fetched only
 * while it is still blank.
 */
package com.synerix.android.speedtest.lib.socket.latency

import android.os.SystemClock
import com.synerix.android.speedtest.lib.base.common.HostReachabilityReporter
import com.synerix.android.speedtest.lib.base.common.SpeedTestManager
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import com.synerix.android.speedtest.lib.base.util.NetworkStats2
import com.synerix.android.speedtest.lib.base.util.nanosToMillis
import com.synerix.android.speedtest.lib.socket.net.ExternalIpFetcher
import com.synerix.android.speedtest.lib.socket.net.SocketClient
import kotlin.math.roundToInt

class LatencyProbe(
    private val host: String
) {

    companion object {
        private var externalIp = ""
    }

    /**
     * Holds one whole-millisecond round trip per answered PING, in send order; it can hold fewer
     * than ten entries.
     */
    private val pingList by lazy {
        mutableListOf<Int>()
    }

    private fun addPing(latency: Long) {
        pingList.add(latency.toInt())
    }

    private fun probeHost(host: String) {
        val sockClient = SocketClient(host)
        try {
            sockClient.send("HI \n")
            // The greeting reply is read and ignored, so the PING replies that follow line up one
            // to one with their sends.
            sockClient.readLine()
            repeat(10) {
                val start = SystemClock.elapsedRealtimeNanos()
                sockClient.send("PING $start\n")
                val line = sockClient.readLine()
                // A null reply, or one without PONG, adds nothing, and the loop still runs all ten
                // rounds.
                if (line != null && line.contains("PONG")) {
                    addPing(nanosToMillis(SystemClock.elapsedRealtimeNanos() - start))
                }
            }
            if (externalIp.isBlank()) {
                val ipStart = SystemClock.elapsedRealtime()
                // This query runs on the socket already open; a null result is stored as empty, so
                // a later probe tries again.
                externalIp = ExternalIpFetcher().fetch(sockClient).orEmpty()
                SpeedTestManager.sdkStat.recordExternalIpTime(SystemClock.elapsedRealtime() - ipStart)
            }
            HostReachabilityReporter.report(host, 1)
        } catch (e: Exception) {
            e.printStackTrace()
            HostReachabilityReporter.report(host, 2)
            logMessage("doLatencyTest $host, Exception: ${e.message}")
        } finally {
            // The socket is closed on both the success and the failure path.
            sockClient.close()
        }
    }

    fun measure(): LatencyResult {
        probeHost(host)
        if (pingList.isNotEmpty()) {
            val min = pingList.minOrNull()
            // A minimum of zero is treated like no data; for example, pings [0, 14] fall through
            // to the result without ping or jitter.
            if (min != null && min > 0) {
                val jitter = try {
                    (if (pingList.isNotEmpty()) NetworkStats2.averageJitter(pingList) else 0.0).roundToInt()
                } catch (e: Exception) {
                    // Any failure in the jitter calculation gives a jitter of 0 but keeps the min
                    // ping.
                    0
                }
                logMessage("calculateIpAndLatency min: $min jitter: $jitter from: ${pingList.joinToString()}")
                return LatencyResult(host, externalIp, min, jitter)
            }
        }
        return LatencyResult(host, externalIp)
    }

}
