/*
 * Runs looping downloads over a list of URLs in parallel on the IO dispatcher, and records each
 * host's reachability from how its loop ended. start takes the URL list from TestResourceStore and
 * passes it to startDownload. startDownload sets the shared isActive flag, keeps the listener,
 * builds a sampling manager, and launches one coroutine per URL. Each coroutine calls step until
 * it returns false or cancel clears isActive.
 */
package com.synerix.android.speedtest.lib.http.download

import com.synerix.android.speedtest.lib.base.common.HostReachabilityReporter
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.contract.ConcurrencyLimits
import com.synerix.android.speedtest.lib.base.util.TestResourceStore
import com.synerix.android.speedtest.lib.http.base.DownloadListener
import com.synerix.android.speedtest.lib.http.base.FixedSamplingManager
import java.net.ConnectException
import java.net.URL
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class DownloadTester {
    companion object {
        const val TAG = "DownloadTester"
    }

    private var isActive = false
    private var listener: DownloadListener? = null
    /**
     * Built anew on each startDownload, so it reports to the listener given for that test.
     */
    private lateinit var fixedSamplingManager: FixedSamplingManager

    /**
     * Failure stays null only if neither step nor release threw. Any throwable other than the two
     * listed records nothing.
     */
    private fun loopDownload(url: String) {
        // 根据循环下载的结果上报域名可达性
        var failure: Throwable? = null
        try {
            val loopDownloader = LoopDownloader()
            var keepCurrent = true
            while (isActive && keepCurrent) {
                keepCurrent = loopDownloader.step(url = url)
            }
            logMessage("$TAG loopDownload.cancel")
            loopDownloader.release()
        } catch (t: Throwable) {
            failure = t
        }

        // UnknownHostException/ConnectException -> 2
        if (failure is UnknownHostException || failure is ConnectException) {
            val host = URL(url).host
            HostReachabilityReporter.record(host, 2)
        }
        // 正常结束 -> 1
        if (failure == null) {
            val host = URL(url).host
            HostReachabilityReporter.record(host, 1)
        }
    }

    fun cancel() {
        logMessage("$TAG cancel")
        // A step already running is not interrupted; each loop stops at its next check of this
        // flag.
        isActive = false
        listener = null
    }

    fun start(listener: DownloadListener?) {
        // If the list is null, nothing starts and isActive keeps its previous value.
        val downloadUrlList = TestResourceStore.testRes.value?.download
        downloadUrlList?.let {
            startDownload(list = downloadUrlList, listener = listener)
        }
    }

    fun startDownload(list: List<String>, listener: DownloadListener?) {
        isActive = true
        this.listener = listener
        fixedSamplingManager = FixedSamplingManager(listener = listener, samplingListener = SamplingListener())
        fixedSamplingManager.reset()
        GlobalScope.launch(Dispatchers.IO) {
            // For example, with five URLs and a limit of three, only list[0] to list[2] are
            // downloaded.
            val size = minOf(list.size, ConcurrencyLimits.maxDownloads)
            for (i in 0 until size) {
                // Child coroutines inherit Dispatchers.IO, so the loops run side by side.
                launch {
                    loopDownload(url = list[i])
                }
            }
        }
    }
}
