/*
 * Runs the latency, download and upload tests and writes their results into shared contract
 * objects that other code reads. The three testers are created lazily, so none is built until its
 * test first runs. Download and upload follow the same steps: reset the contract, start the
 * tester, record each progress speed, then stop the tester, end the contract and log a success or
 * fail event. The latency test stores its result in LatencyContract and PingContract;
 * recordPacketLoss later reads LatencyContract, so it depends on a latency result having been
 * stored.
 */
package com.synerix.android.speedtest.lib.http

import analytics.Analytics
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.contract.SpeedTestController
import com.synerix.android.speedtest.lib.base.contract.StateContract.DownloadSpeedContract
import com.synerix.android.speedtest.lib.base.contract.StateContract.LatencyContract
import com.synerix.android.speedtest.lib.base.contract.StateContract.PingContract
import com.synerix.android.speedtest.lib.base.contract.StateContract.UploadSpeedContract
import com.synerix.android.speedtest.lib.base.model.ConnectDetectResource
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import com.synerix.android.speedtest.lib.base.util.SpeedUnits
import com.synerix.android.speedtest.lib.http.base.DownloadListener
import com.synerix.android.speedtest.lib.http.base.ResultCallback
import com.synerix.android.speedtest.lib.http.connectivity.ConnectivityChecker
import com.synerix.android.speedtest.lib.http.download.DownloadTester
import com.synerix.android.speedtest.lib.http.latency.LatencyTester
import com.synerix.android.speedtest.lib.http.upload.UploadTester

class SpeedTestManager : SpeedTestController {

    /**
     * The Lazy holders are kept separately, and the properties below delegate to them with `by`,
     * so each tester is constructed on its first access.
     */
    private val latencyTesterLazy = lazy { LatencyTester() }
    private val downloadTesterLazy = lazy { DownloadTester() }
    private val uploadTesterLazy = lazy { UploadTester() }

    private val downloadTester by downloadTesterLazy

    private val latencyTester by latencyTesterLazy
    private val uploadTester by uploadTesterLazy

    override fun startDownloadTest() {
        // Resetting first keeps samples from an earlier run out of this one.
        DownloadSpeedContract.reset()
        downloadTester.start(object : DownloadListener {
            override fun onCompletion(totalBytes: Long, speedPoints: List<Long>) {
                println("======>onCompletion.speed: ${SpeedUnits.Mbps.convert(totalBytes)} Mbps")
                // If the contract has no current value, the safe call skips the final sample
                // without failing.
                DownloadSpeedContract.value?.addSample(1.0f, totalBytes)
                downloadTester.cancel()
                DownloadSpeedContract.end()
                // The outcome comes from hasData rather than from which callback fired.
                Analytics.logEvent(
                    if (DownloadSpeedContract.hasData()) "test_download_success" else "test_download_fail"
                )
            }

            override fun onProgress(speed: Long) {
                println("======>onProgress.speed: ${SpeedUnits.Mbps.convert(speed)} Mbps")
                DownloadSpeedContract.value?.recordSpeed(speed)
            }

            // Unlike completion, this path adds no final sample, so whether it logs success
            // depends on the progress speeds already recorded.
            override fun onError(e: Exception?) {
                println("======>catch.e: $e")
                downloadTester.cancel()
                DownloadSpeedContract.end()
                Analytics.logEvent(
                    if (DownloadSpeedContract.hasData()) "test_download_success" else "test_download_fail"
                )
            }
        })
    }

    /**
     * Each of the two callbacks calls onTestEnd once, whether the test succeeded or failed.
     */
    override fun startLatencyTest(onTestEnd: (() -> Unit)?) {
        latencyTester.startLatencyTest(object : ResultCallback<LatencyResult> {
            override fun onError() {
                // Clearing the latency means a failed run leaves no result from an earlier run.
                LatencyContract.latency = null
                onTestEnd?.invoke()
            }

            override fun onNext(t: LatencyResult) {
                PingContract.value = t.loss.toFloat()
                LatencyContract.latency =
                    mapOf(t.host to t)
                onTestEnd?.invoke()
            }

        })
    }


    /**
     * Mirrors the download flow, but the tester is halted with stop instead of cancel.
     */
    override fun startUploadTest() {
        UploadSpeedContract.reset()
        uploadTester.start(object : DownloadListener {
            override fun onCompletion(totalBytes: Long, speedPoints: List<Long>) {
                println("======>onCompletion.speed: ${SpeedUnits.Mbps.convert(totalBytes)} Mbps")
                UploadSpeedContract.value?.addSample(1.0f, totalBytes)
                uploadTester.stop()
                UploadSpeedContract.end()
                Analytics.logEvent(
                    if (UploadSpeedContract.hasData()) "test_upload_success" else "test_upload_fail"
                )
            }

            override fun onProgress(speed: Long) {
                println("======>onProgress.speed: ${SpeedUnits.Mbps.convert(speed)} Mbps")
                UploadSpeedContract.value?.recordSpeed(speed)
            }

            override fun onError(e: Exception?) {
                println("======>catch.e: $e")
                uploadTester.stop()
                UploadSpeedContract.end()
                Analytics.logEvent(
                    if (UploadSpeedContract.hasData()) "test_upload_success" else "test_upload_fail"
                )
            }
        })
    }

    /**
     * Takes the loss from the result that LatencyContract selects, then ends PingContract so the
     * ping stage counts as finished.
     */
    override fun recordPacketLoss() {
        val currentPacketLoss = LatencyContract.findValidResult().loss
        PingContract.value = currentPacketLoss.toFloat()
        PingContract.end()
    }

    fun checkConnectivity(
        list: List<ConnectDetectResource>,
        onFailed: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // A new checker is created for each call, and only onNext is overridden.
        ConnectivityChecker().check(list, object : ResultCallback<Long> {

            override fun onNext(t: Long) {
                logMessage("LatencyTester onConnectivityProbe.onNext: $t")
                // A positive probe result means the host was reachable
                if (t > 0L) {
                    // For example, a result of 35 calls onSuccess, while 0 or any negative value
                    // calls onFailed.
                    onSuccess()
                } else {
                    onFailed()
                }
            }
        })
    }

}
