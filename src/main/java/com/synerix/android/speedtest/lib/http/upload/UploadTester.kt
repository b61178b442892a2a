/*
 * Runs an upload speed test: start reads the upload URL list from the shared resource store, and
 * startUpload launches on the IO dispatcher one request loop per URL, up to the UPLOAD concurrency
 * limit, while a sampling manager measures throughput. Each loop ends when stop clears isActive or
 * a request returns false, then records a host status.
 */
package com.synerix.android.speedtest.lib.http.upload

import com.synerix.android.speedtest.lib.base.common.HostReachabilityReporter
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.contract.ConcurrencyLimits
import com.synerix.android.speedtest.lib.base.util.TestResourceStore
import com.synerix.android.speedtest.lib.http.base.DownloadListener
import com.synerix.android.speedtest.lib.http.base.FixedSamplingManager
import java.net.ConnectException
import java.net.URL
import java.net.UnknownHostException
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class UploadTester {
    /**
     * Built on first access with the listener set at that moment, so startUpload assigns listener
     * before calling start; later calls reuse this instance.
     */
    private val fixedSamplingManager by lazy { FixedSamplingManager(listener, UploadSpeedSampler()) }
    private var listener: DownloadListener? = null
    private var isActive = false

    companion object {
        const val TAG = "UploadTester"
    }

    private fun loopUpload(url: String) {
        runCatching {
            val uploadRequest = UploadRequest()
            while (isActive && uploadRequest.download(url)) {
                // no-op
            }
            logMessage("$TAG loopUpload.cancel")
            uploadRequest.cancel()
        }.apply {
            // Only UnknownHostException and ConnectException record status 2; any other failure
            // records nothing.
            exceptionOrNull()?.let {
                if (it is UnknownHostException || it is ConnectException) {
                    val host = URL(url).host
                    HostReachabilityReporter.updateHostStatus(host, 2)
                }
            }
        }.onSuccess {
            // Status 1 is recorded only when the loop and cancel finish without throwing.
            val host = URL(url).host
            HostReachabilityReporter.updateHostStatus(host, 1)
        }
    }

    fun startUpload(list: List<String>, listener: DownloadListener?) {
        isActive = true
        this@UploadTester.listener = listener

        fixedSamplingManager.start()
        GlobalScope.launch(Dispatchers.IO) {
            // With 5 URLs and a limit of 3, the first 3 URLs each get one loop.
            val count = min(list.size, ConcurrencyLimits.UPLOAD.value)
            repeat(count) {
                async {
                    loopUpload(list[it])
                }
            }
        }
    }

    fun start(listener: DownloadListener?) {
        TestResourceStore.testRes.value?.also {
            startUpload(it.upload, listener)
        }
    }

    fun stop() {
        // Running loops see this only after their current request returns.
        isActive = false
        listener = null
    }

}
