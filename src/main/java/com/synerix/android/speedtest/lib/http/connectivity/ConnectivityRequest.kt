/*
 * Probes the URL of a ConnectDetectResource and returns its HTTP status and the wait for that
 * status as a ConnectResult. checkConnectivity opens the connection, times the status read, then
 * reads the body through readResponseBody, which reads from the shared connection field. Both
 * fields are cleared after each probe, so overlapping probes on one instance would share them.
 */
package com.synerix.android.speedtest.lib.http.connectivity

import android.os.SystemClock
import android.text.TextUtils
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.model.ConnectDetectResource
import result.ConnectResult
import util.CloseUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ConnectivityRequest {

    private var connection: HttpURLConnection? = null
    private var reader: BufferedReader? = null

    /**
     * Reads the current connection's body line by line and adds a newline after each line. It
     * returns null if the stream cannot be read, as happens for HttpURLConnection on error
     * statuses. The reader is closed in every case.
     */
    private fun readResponseBody(): String? {
        try {
            reader = BufferedReader(
                InputStreamReader(connection?.inputStream)
            )
            val body = StringBuilder()
            var line: String?
            while (reader?.readLine().also { line = it } != null) {
                body.append(line)
                body.append("\n")
            }
            return body.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CloseUtils.closeQuietly(reader)
            reader = null
        }
        return null
    }

    fun checkConnectivity(item: ConnectDetectResource): ConnectResult {
        // These values are returned unchanged when the request throws before a status code is
        // read.
        var responseCode = 599
        var time = -1L
        try {
            val url = URL(item.url)
            connection = url.openConnection() as HttpURLConnection
            connection?.apply {
                connectTimeout = SOCKET_TIMEOUT_MS
                readTimeout = SOCKET_TIMEOUT_MS
                useCaches = false
            }
            val startTime = SystemClock.elapsedRealtime()
            responseCode = connection?.responseCode ?: 599

            // Only the wait for the status line and headers is timed. The body read below is not
            // included.
            time = SystemClock.elapsedRealtime() - startTime
            var responseBody = readResponseBody()
            // All newlines are removed, including the one added after the last line, so a body
            // read as "ok\n" compares as "ok" against item.content.
            if (!TextUtils.isEmpty(responseBody)) {
                responseBody = responseBody?.replace(Regex("\n"), "")
            }
            logMessage("ConnectivityRequest ResponseCode:$responseCode ResponseBody:$responseBody Content:${item.content}")
            // A 200 is reported as 204 only when the resource also expects 200 and the body equals
            // its expected content exactly. Otherwise the real code is kept.
            if (responseCode == 200 && responseCode == item.code && item.content == responseBody) {
                logMessage("ConnectivityRequest 200 response interpreted as 204 response.")
                responseCode = 204
            }
        } catch (e: Throwable) {
            logMessage("ConnectivityRequest Probably not a portal: exception $e")
        } finally {
            connection?.disconnect()
            connection = null
        }

        return ConnectResult(responseCode, time)
    }

    companion object {

        private const val TAG = "ConnectivityRequest"

        private const val SOCKET_TIMEOUT_MS = 4000

    }

}
