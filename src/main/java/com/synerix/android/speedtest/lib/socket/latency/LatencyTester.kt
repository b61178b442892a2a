/*
 * Probes every distinct host in the URL list at the same time and hands back the results ordered
 * by latency. Each host gets its own LatencyProbe on the IO dispatcher. awaitWithTimeout gathers
 * the results, bounded by the combined download and upload parallelism and by 4000 ms, and keys
 * them by host. The work runs in a GlobalScope coroutine, so startLatencyTest returns before
 * onComplete is called.
 */
package com.synerix.android.speedtest.lib.socket.latency

import android.os.Bundle
import android.os.SystemClock
import com.synerix.android.speedtest.lib.base.common.SpeedTestManager
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.contract.ConcurrencyLimits
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import com.synerix.android.speedtest.lib.base.util.awaitWithTimeout
import analytics.Analytics
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LatencyTester(
    private val urls: List<String>
) {

    fun startLatencyTest(onComplete: (Map<String, LatencyResult>) -> Unit) {
        // For example, 4 download plus 2 upload gives a cap of 6.
        val maxTestCase = ConcurrencyLimits.downloadParallel + ConcurrencyLimits.uploadParallel
        GlobalScope.launch {
            val startTime = SystemClock.elapsedRealtime()
            // URLs on the same host collapse into one probe, so provide-server counts hosts, not
            // URLs.
            val hostUrls = urls.map { URL(it).host }.toSet()
            val deferList = hostUrls.map { host ->
                GlobalScope.async(Dispatchers.IO) { LatencyProbe(host).measure() }
            }
            Analytics.logEvent("dev_latency_server_info", Bundle().apply {
                putInt("upload-parallel", ConcurrencyLimits.uploadParallel)
                putInt("download-parallel", ConcurrencyLimits.downloadParallel)
                putInt("provide-server", deferList.count())
            })

            val results = deferList.awaitWithTimeout(
                maxCase = maxTestCase, timeoutMs = 4000L
            ).associateBy { it.host }
            // Hosts ordered by ping; hosts without a result go last, equal pings by host name
            onComplete(results.toSortedMap { o1, o2 ->
                val byPing = (results[o1]?.ping ?: Int.MAX_VALUE).compareTo(results[o2]?.ping ?: Int.MAX_VALUE)
                // The name tie-break matters because a sorted map treats a compare result of 0 as
                // the same key; for example, "a" and "b" at 15 ms are both kept, with "a" first.
                if (byPing != 0) byPing else o1.compareTo(o2)
            })
            // This time is recorded after onComplete returns, so it includes the time the callback
            // takes.
            SpeedTestManager.sdkStat.recordLatencyTestTime(SystemClock.elapsedRealtime() - startTime)
            logMessage("startLatencyTest elapsedTime#: ${SpeedTestManager.sdkStat.getLatencyTestTime()}， maxTestCase：$maxTestCase")
        }
    }

}
