/*
 * Measures download throughput by opening one socket per host on an IO coroutine and reading until
 * the shared stop flag is set or the stream ends. A separate sampling coroutine started by
 * onSampleStart turns growth in received bytes into a bytes-per-second rate and records it into
 * SpeedLiveData. Byte counts come from the app's TrafficStats counter, or from a locally summed
 * total when that counter reads zero or less. After the configured number of samples, the sampler
 * sets the stop flag, which ends every download loop, and then reports the result.
 */
package com.synerix.android.speedtest.lib.socket.download

import analytics.Analytics
import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import com.synerix.android.speedtest.lib.base.common.HostReachabilityReporter
import com.synerix.android.speedtest.lib.base.common.SpeedTester
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.contract.DownloadSpeedContract
import com.synerix.android.speedtest.lib.base.contract.TestMethod
import com.synerix.android.speedtest.lib.base.model.SpeedLiveData
import com.synerix.android.speedtest.lib.base.util.nanosToMillis
import com.synerix.android.speedtest.lib.socket.net.SocketClient
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DownloadTester(stopFlag: AtomicBoolean) : SpeedTester(stopFlag) {

    /**
     * Summed by every host's download coroutine at once, so it must stay atomic; reset to zero
     * when sampling starts.
     */
    private val receiveBytes = AtomicLong(0)
    /**
     * Baseline taken at sampling start, used only by the final log line.
     */
    private var startRecordBytes: Long = 0

    private fun addReceiveBytes(len: Int) {
        receiveBytes.getAndAdd(len.toLong())
    }

    /**
     * Rate is the byte delta since the previous sample times 1000 over elapsed millis, so
     * 2,000,000 bytes in 500 ms gives 4,000,000 bytes/s; storing the new time and bytes makes each
     * sample cover only its own interval.
     */
    private fun calculateSpeed(): Long {
        val bytes = readRxBytes()
        val nanos = SystemClock.elapsedRealtimeNanos()
        val unitTime = (nanos - lastNanos()).nanosToMillis()
        val bytesRate = (bytes - lastBytes()) * 1_000.0 / unitTime
        setLastNanos(nanos)
        setLastBytes(bytes)
        return bytesRate.toLong()
    }

    /**
     * The fallback scales the local count up, so 970,000 received bytes are reported as 1,000,000.
     */
    private fun readRxBytes(): Long {
        val bytes = TrafficStats.getUidRxBytes(Process.myUid())
        // 流量统计不可用时，按已接收字节估算
        return if (bytes <= 0) {
            (receiveBytes.get() / 0.97f).toLong()
        } else {
            bytes
        }
    }

    private fun reportResult() {
        DownloadSpeedContract.end()
        Analytics.tracker.logEvent(if (DownloadSpeedContract.hasData()) "test_download_success" else "test_download_fail")
    }

    private fun repeatDownload(guid: String, host: String) {
        logMessage("repeatDownload: guid: $guid, host: $host")
        var socketClient: SocketClient? = null
        try {
            socketClient = SocketClient(host)
            // 发送握手信息
            socketClient.send("HI $guid\n")
            // 接收ok信息
            socketClient.receive()
            //发送下载指令
            socketClient.send("DOWNLOAD 2147483647 \n")
            val data = ByteArray(8 * 1024)
            // Ends when the sampler sets the stop flag or when read returns -1 because the server
            // closed the stream.
            while (!isStopped()) {
                val len = socketClient.read(data)
                addReceiveBytes(len)
                if (len == -1) {
                    break
                }
            }
            // Reached only if the loop exits without an exception; among failures, only unknown
            // host and connect errors mark state 2, and others leave the state unchanged.
            HostReachabilityReporter.instance.updateHostState(host, 1)
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is UnknownHostException || e is ConnectException) {
                HostReachabilityReporter.instance.updateHostState(host, 2)
            }
        } finally {
            socketClient?.close()
        }
    }

    override suspend fun doTest(guid: String, hosts: List<String>) {
        logMessage("doTest guid: $guid, hosts: ${hosts.joinToString()}")
        // One async per host; awaitAll makes doTest return only after every host finishes, and
        // hosts are skipped once stop is set.
        hosts.map { host ->
            GlobalScope.async(Dispatchers.IO) {
                if (!isStopped()) {
                    try {
                        repeatDownload(guid, host)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }.awaitAll()
    }

    override fun getTestDurationMillis(): Long =
        TestMethod.Tcp.config.download.durationMillis

    override fun onSampleStart(guid: String, hosts: List<String>, speed: SpeedLiveData) {
        logMessage("onSampleStart guid: $guid")
        // Starts the first interval at the current counter so traffic before sampling is not
        // counted.
        setLastBytes(readRxBytes())
        startRecordBytes = lastBytes()
        receiveBytes.getAndSet(0)
        val sampleCount = TestMethod.Tcp.config.download.sampleCount
        val sampleIntervalMillis = TestMethod.Tcp.config.download.sampleIntervalMillis
        // Order matters: all samples first, then stop the downloads, then add the closing peak
        // sample and report.
        GlobalScope.launch {
            repeat(sampleCount) {
                delay(sampleIntervalMillis)
                speed.recordSpeed(calculateSpeed())
            }
            stopFlag.set(true)
            speed.addSample(1f, speed.peakSpeed)
            reportResult()
            // The ratio compares locally counted bytes with the TrafficStats delta over the test.
            logMessage("RxBytes: ${lastBytes() - startRecordBytes}, receiveBytes: $receiveBytes， rate: ${receiveBytes.get() * 1f / (lastBytes() - startRecordBytes)}")
        }
    }
}
