/*
 * Runs a network speed test one stage at a time. start records the requested stage with
 * SpeedTestManager, starts it, then hands the work to the TCP socket tester or the HTTP tester,
 * chosen by SdkConfigStore.currTestMethod. The latency stage tries TCP pings first and falls back
 * to HTTP, switching the stored method to Http when HTTP yields data, so later stages follow that
 * outcome. checkResources reports the collected ping, peak speeds and an optional GPS location on
 * a background coroutine.
 */
package com.synerix.android.speedtest.lib

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.Toast
import com.synerix.android.speedtest.lib.base.common.HostReachabilityReporter
import com.synerix.android.speedtest.lib.base.common.SdkConfigStore
import com.synerix.android.speedtest.lib.base.common.SpeedTestManager
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.contract.StateContract
import com.synerix.android.speedtest.lib.base.contract.TestMethod
import com.synerix.android.speedtest.lib.base.contract.TestStage
import com.synerix.android.speedtest.lib.base.util.hasPermission
import com.synerix.android.speedtest.lib.http.HttpSpeedTester
import com.synerix.android.speedtest.lib.socket.SocketSpeedTester
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import w.Analytics

object SpeedTester {
    private val isStop = AtomicBoolean(false)
    /**
     * Each tester is built lazily on first use, so a transport that is never picked is never
     * constructed.
     */
    private val httpTester by lazy { HttpSpeedTester() }
    private val socketTester by lazy { SocketSpeedTester() }

    private fun doHttpLatencyTest() {
        logMessage("doHttpLatencyTest")
        // Once HTTP latency finishes, the method switches to Http only if it produced data; the
        // latency stage is ended either way.
        httpTester.startLatencyTest {
            if (StateContract.LatencyContract.hasData()) {
                SdkConfigStore.currTestMethod = TestMethod.Http
            }
            StateContract.LatencyContract.end()
        }
    }

    private fun doLatencyTest() {
        if (SdkConfigStore.currTestMethod == TestMethod.Tcp) {
            socketTester.startPingTest {
                // Fewer than 4 successful TCP pings: retry the latency test over HTTP
                if (StateContract.LatencyContract.hasData()) {
                    // Samples with ping <= 0 count as failures, e.g. pings 12, 0, 15, 20 give 3
                    // successes, so the HTTP test runs.
                    if (
                        StateContract.LatencyContract.value!!.values.filter { it.ping > 0 }.size >= 4
                    ) {
                        StateContract.LatencyContract.end()
                    } else {
                        doHttpLatencyTest()
                    }
                } else {
                    // No TCP latency data at all also falls back to HTTP.
                    doHttpLatencyTest()
                }
            }
        } else {
            doHttpLatencyTest()
        }
    }

    private fun finishSocketTest() {
        // The Result stage always prepares through the socket tester, whatever the current method
        // is.
        socketTester.doPrepare()
    }

    fun initialize(context: Context, config: String = "", eventHandler: ((String, Bundle) -> Unit)?) {
        SdkConfigStore.initialize(context, config)
        Analytics.eventTracker.setEventHandler(eventHandler)
    }

    @SuppressLint("MissingPermission")
    private fun reportTestResourceCheckResult() {
        // Two separate try blocks mean a failed result report still lets the resource-check report
        // run.
        GlobalScope.launch {
            try {
                val context = SdkConfigStore.appContext.applicationContext
                val locationService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                var location: Location? = null
                // Location is read only when both fine and coarse permissions are granted;
                // otherwise null is reported.
                if (
                    context.applicationContext.let {
                        it.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                            it.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                ) {
                    location = locationService.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                }
                // Missing stages report -1 for ping and 0 for download and upload.
                val ping =
                    if (StateContract.LatencyContract.hasData()) StateContract.LatencyContract.validPing() else -1
                val download = if (StateContract.DownloadSpeedContract.hasData()) StateContract.DownloadSpeedContract.value!!.peakSpeed else 0L
                val upload = if (StateContract.UploadSpeedContract.hasData()) StateContract.UploadSpeedContract.value!!.peakSpeed else 0L
                HostReachabilityReporter.reportResult(ping, download, upload, location)
            } catch (e: Exception) {
                logMessage("report result failed")
            }
            try {
                HostReachabilityReporter.reportResourceCheck()
            } catch (e: Exception) {
                logMessage("report resource check result failed")
            }
        }
    }

    fun checkResources() {
        reportTestResourceCheckResult()
    }

    fun release() {

    }

    fun start(stage: TestStage) {
        logMessage("SpeedTester.start: $stage")
        val current = SpeedTestManager.currStage.value
        // Asking for the stage already running is ignored until that stage has ended.
        if (stage == current && current.isEnd().not()) return
        // Every stage other than Result needs Result data first, so Result acts as the preparation
        // step.
        if (stage != StateContract.ResultContract && StateContract.ResultContract.hasData().not()) {
            Toast.makeText(SdkConfigStore.appContext, "prepare not successful", Toast.LENGTH_SHORT).show()
            return
        }
        SpeedTestManager.updateStage(stage)
        stage.start()
        // The transport is read after any latency fallback, so download, upload and ping tests use
        // HTTP once latency has switched to it.
        val controller = if (SdkConfigStore.currTestMethod == TestMethod.Tcp) socketTester else httpTester
        when (stage) {
            StateContract.ResultContract -> finishSocketTest()
            StateContract.LatencyContract -> doLatencyTest()
            StateContract.DownloadSpeedContract -> controller.startDownloadTest()
            StateContract.UploadSpeedContract -> controller.startUploadTest()
            StateContract.PingContract -> controller.startConnectionTest()
        }
    }

    fun stop() {
        // Only sets the flag.
        isStop.set(true)
    }
}
