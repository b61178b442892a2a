/*
 * Downloads a URL and throws the data away, passing each chunk's byte count to a BufferedFlusher.
 * download sets up the connection and runs transferData on the same thread. It returns false only
 * when setup throws, because read errors are logged inside transferData. cancel clears isActive,
 * which is checked before each read, and also cancels the flusher.
 */
package com.synerix.android.speedtest.lib.http.download

import com.synerix.android.speedtest.lib.base.common.logMessage
import util.CloseUtils
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadRequest {

    private var connection: HttpURLConnection? = null

    /**
     * Nothing here sets this back to true, so a cancelled instance skips any later download.
     */
    private var isActive = true

    private var bufferedFlusher = BufferedFlusher()

    private fun transferData() {
        val buff = ByteArray(1024)
        var inputStream: BufferedInputStream? = null
        try {
            inputStream = BufferedInputStream(connection?.getInputStream())
            while (true) {
                if (!isActive) {
                    break
                }
                // Reads up to 1024 bytes at a time. Only the count is used, and the bytes are
                // overwritten on the next read.
                val count = inputStream.read(buff, 0, buff.size)
                if (count == -1) {
                    break
                }

                bufferedFlusher.addBytes(count)
            }
        } catch (e: Exception) {
            logMessage("${TAG} transferData.e: ${e}")
        } finally {
            // Asking the connection for its stream again can throw after a failure, hence
            // runCatching.
            runCatching {
                CloseUtils.closeQuietly(connection?.inputStream)
            }
            CloseUtils.closeQuietly(inputStream)
        }
    }

    fun cancel() {
        logMessage("${TAG} cancel")
        isActive = false
        bufferedFlusher.cancel()
    }


    fun download(url: String): Boolean {
        try {
            val downloadUrl = URL(url)
            val conn = downloadUrl.openConnection() as HttpURLConnection
            connection = conn
            conn.useCaches = false
            conn.doInput = true
            conn.doOutput = false
            conn.connectTimeout = CONNECT_TIMEOUT
            // Asks for an uncompressed body, so the counted bytes are the body bytes as received.
            conn.setRequestProperty("Accept-Encoding", "identity")

            // The transfer is skipped when cancel ran before download.
            if (isActive) {
                transferData()
            }
        } catch (e: Exception) {
            logMessage("${TAG} download.e: ${e}")
            return false
        } finally {
            connection?.disconnect()
        }
        return true
    }

    companion object {

        const val TAG = "DownloadRequest"

        const val CONNECT_TIMEOUT = 3000
    }
}
