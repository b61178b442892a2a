/*
 * Sends the random payload file as a POST body and lets another caller stop the transfer. download
 * opens or reuses the file handle, rewinds it, and sets up a fixed-length streaming connection. If
 * the request has not been cancelled, it then calls transferData, which copies the file in
 * 4096-byte reads until end of file or until cancel clears isActive. Each download call seeks back
 * to offset 0, so the file is sent again from its start.
 */
package com.synerix.android.speedtest.lib.http.upload

import com.synerix.android.speedtest.lib.base.common.logMessage
import util.CloseUtils
import java.io.DataOutputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

// A cancellable upload request.
class UploadRequest {
    companion object {
        const val TAG = "UploadRequest"

        const val CONNECT_TIMEOUT = 3000
        private const val MIN_CHUNK_SIZE = 4096
    }

    private lateinit var connection: HttpURLConnection
    private var isActive = true
    private val randomGen = RandomDataFile()
    private var randomAccessFile: RandomAccessFile? = null

    private fun transferData() {
        var outputStream: DataOutputStream? = null
        try {
            val bytesToWrite = ByteArray(MIN_CHUNK_SIZE)
            val file = randomAccessFile ?: return
            try {
                outputStream = DataOutputStream(connection.outputStream)
                var len = file.read(bytesToWrite, 0, bytesToWrite.size)
                // The loop stops early once cancel has run, and a read result of -1 at end of file
                // also ends it.
                while (isActive && len > 0) {
                    outputStream.write(bytesToWrite, 0, len)

                    len = file.read(bytesToWrite, 0, bytesToWrite.size)
                }
                outputStream.flush()
            } catch (e: Exception) {
                logMessage("UploadRequest transferData.e: $e")
            }
        } finally {
            CloseUtils.close(outputStream)
        }
    }

    fun cancel() {
        logMessage("UploadRequest cancel")
        isActive = false
    }

    fun download(url: String): Boolean {
        try {
            val requestUrl = URL(url)
            // The handle is reopened when none is held or when its descriptor is no longer valid,
            // for example after it has been closed.
            if (randomAccessFile?.fd != null && randomAccessFile?.fd?.valid() == false ||
                randomAccessFile?.fd == null
            ) {
                randomAccessFile = randomGen.openRandomFile()
            }
            randomAccessFile?.seek(0)

            connection = requestUrl.openConnection() as HttpURLConnection
            connection.connectTimeout = CONNECT_TIMEOUT
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.doInput = true
            // The body length is declared up front, 10,000,000 bytes for a freshly created file,
            // so the body is streamed rather than buffered in memory.
            randomAccessFile?.let {
                connection.setFixedLengthStreamingMode(it.length())
            }

            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty(
                "Content-Type",
                "application/octet-stream"
            )

            connection.connect()
            if (isActive) {
                transferData()
            }
        } catch (e: Exception) {
            logMessage("UploadRequest download.e: $e")
            return false
        } finally {
            // connection can still be uninitialized if an earlier step, such as URL parsing, threw
            // on the first call.
            if (::connection.isInitialized) {
                connection.disconnect()
            }
        }
        return true
    }
}
