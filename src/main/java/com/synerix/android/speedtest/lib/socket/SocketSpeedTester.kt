/*
 * Runs the socket speed test phases through the shared StateContract values. doPrepare fills
 * ResultContract with a uuid and test resources. startPingTest measures latency to the download
 * and upload hosts and stores it in LatencyContract. The download, upload and connection tests
 * return early until that latency data exists, so preparation and ping must come first.
 */
package com.synerix.android.speedtest.lib.socket

import analytics.Analytics
import androidx.lifecycle.Observer
import com.synerix.android.speedtest.lib.base.common.SdkConfigStore
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.contract.ConcurrencyLimits
import com.synerix.android.speedtest.lib.base.contract.SpeedTestController
import com.synerix.android.speedtest.lib.base.contract.StateContract
import com.synerix.android.speedtest.lib.base.contract.TestMethod
import com.synerix.android.speedtest.lib.base.model.TestResource
import com.synerix.android.speedtest.lib.base.model.TestResultData
import com.synerix.android.speedtest.lib.base.util.DeviceInfo2
import com.synerix.android.speedtest.lib.base.util.TestResourceStore
import com.synerix.android.speedtest.lib.socket.download.DownloadTester
import com.synerix.android.speedtest.lib.socket.latency.LatencyTester
import com.synerix.android.speedtest.lib.socket.net.ConnectionTester
import com.synerix.android.speedtest.lib.socket.upload.UploadTester
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SocketSpeedTester : SpeedTestController {

    /**
     * The same AtomicBoolean instance is handed to every DownloadTester and UploadTester this
     * class creates.
     */
    var isStop: AtomicBoolean = AtomicBoolean(false)

    private fun selectPingHosts(): List<String> {
        val hosts = StateContract.LatencyContract.value!!.values.map { it.host }
        val downloadThreadCount = downloadHostLimit()
        // Hosts are taken in the latency map's order and capped at the download thread limit: with
        // 5 hosts and a limit of 3 the first 3 are used, with 2 hosts both are used.
        val takeSize = if (downloadThreadCount > hosts.size) {
            hosts.size
        } else {
            downloadThreadCount
        }
        return hosts.subList(0, takeSize)
    }

    private fun downloadHostLimit(): Int = ConcurrencyLimits.maxDownloadThreads()

    private fun uploadHostCount(): Int = ConcurrencyLimits.maxUploadThreads()

    /**
     * The list repeats the single host from findValidResult once per upload thread, so a limit of
     * 4 gives four copies of that host.
     */
    private fun buildUploadHosts(): List<String> {
        val bestHost = StateContract.LatencyContract.findValidResult().host
        val count = uploadHostCount()
        return MutableList(count) { bestHost }
    }

    override fun startDownloadTest() {
        if (!StateContract.LatencyContract.hasData()) {
            return
        }
        Analytics.log("test_download_start")
        // reset() runs on the stored DownloadSpeedContract value before it is passed in, so the
        // tester receives that object already cleared.
        DownloadTester(isStop).startTest(
            StateContract.ResultContract.value!!.uuid,
            selectPingHosts(),
            StateContract.DownloadSpeedContract.value!!.apply { reset() }
        )
    }

    override fun startPingTest(onTestEnd: (() -> Unit)?) {
        Analytics.log("test_ping_start")
        val testRes = StateContract.ResultContract.value!!.checkRes()!!
        // Download and upload hosts are concatenated as they are, so a host in both lists is
        // measured twice.
        val hosts = testRes.download + testRes.upload
        LatencyTester(hosts).startLatencyTest {
            // The map is stored before hasData() is checked, so success or failure is judged on
            // this run's results.
            StateContract.LatencyContract.value = it
            logMessage("----------------------------------------------------------")
            it.entries.forEach { logMessage("${it.key} latency: ${it.value}") }
            Analytics.log(
                if (StateContract.LatencyContract.hasData()) "test_ping_success"
                else "test_ping_fail"
            )
            onTestEnd?.invoke()
        }
    }

    override fun startUploadTest() {
        if (!StateContract.LatencyContract.hasData()) {
            return
        }
        Analytics.log("test_upload_start")
        UploadTester(isStop).startTest(
            StateContract.ResultContract.value!!.uuid,
            buildUploadHosts(),
            StateContract.UploadSpeedContract.value!!.apply { reset() }
        )
    }

    override fun startConnectionTest() {
        if (!StateContract.LatencyContract.hasData()) {
            return
        }
        // Uses the first upload host, which throws NoSuchElementException if the upload thread
        // limit is 0.
        ConnectionTester(buildUploadHosts().first()).start(
            StateContract.ResultContract.value!!.uuid
        ) { result ->
            StateContract.PingContract.value = result
            // end() is called only after the result has been stored.
            StateContract.PingContract.end()
        }
    }

    internal fun doPrepare() {
        // Existing resources are reused and the phase ends at once without a new request.
        if (StateContract.ResultContract.hasData()) {
            // Resources are already prepared; TCP tests get a fresh id.
            if (SdkConfigStore.instance.currTestMethod == TestMethod.Tcp) {
                StateContract.ResultContract.value?.uuid = DeviceInfo2.generateUuid()
            }
            StateContract.ResultContract.end()
            return
        }
        logMessage("doPrepare start request res")
        TestResourceStore.requestTestRes()
        // LiveData observers have to be registered on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // observeForever delivers the current value immediately if one is set; removing the
            // observer inside onChanged means only that first value is used, even if it is null.
            TestResourceStore.testRes.observeForever(object : Observer<TestResource?> {
                override fun onChanged(resource: TestResource?) {
                    TestResourceStore.testRes.removeObserver(this)
                    StateContract.ResultContract.value = TestResultData(
                        DeviceInfo2.generateUuid(), resource
                    )
                    StateContract.ResultContract.end()
                }
            })
        }
    }

    /**
     * The body is empty, so calling it changes no state.
     */
    internal fun reset() {}
}
