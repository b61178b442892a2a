/*
 * Creates a RandomAccessFile over a 10,000,000-byte file of random bytes in the app cache
 * directory, for use as an upload payload. openRandomFile keeps the handle in randomFile and
 * returns that same handle on later calls to the same instance. If the cache file already exists,
 * it is opened as is; otherwise it is sized and filled first.
 */
package com.synerix.android.speedtest.lib.http.upload

import com.synerix.android.speedtest.lib.base.common.SdkConfigStore
import java.io.File
import java.io.RandomAccessFile
import java.util.Random

// Cached file of random bytes used as the upload payload.
class RandomDataFile {
    companion object {
        const val FILE_SIZE = 10000000
        const val UPLOAD_FILE_WRITE_CHUNK = 64000
        const val UPLOAD_TEMP_FILE_NAME = "speed-test-random.tmp"
    }

    private val random: Random by lazy { Random() }

    private var randomFile: RandomAccessFile? = null

    fun openRandomFile(): RandomAccessFile? {
        if (randomFile != null) {
            return randomFile
        }
        val context = SdkConfigStore.instance.appContext
        val cacheDir = context.cacheDir
        val tempRandFile = File(cacheDir, UPLOAD_TEMP_FILE_NAME)
        if (tempRandFile.exists()) {
            randomFile = RandomAccessFile(tempRandFile.absolutePath, "rw")
        } else {
            randomFile = RandomAccessFile(tempRandFile.absolutePath, "rw")
            randomFile?.setLength(FILE_SIZE.toLong())

            // 10,000,000 / 64,000 gives 156 full chunks, which fill 9,984,000 bytes.
            for (i in 0 until FILE_SIZE / UPLOAD_FILE_WRITE_CHUNK) {
                val buf = ByteArray(UPLOAD_FILE_WRITE_CHUNK)
                random.nextBytes(buf)
                randomFile?.write(buf)
            }
            // The remaining 16,000 bytes are written here so the total matches FILE_SIZE.
            val byteBuf = ByteArray(FILE_SIZE % UPLOAD_FILE_WRITE_CHUNK)
            random.nextBytes(byteBuf)
            randomFile?.write(byteBuf)
        }
        return randomFile
    }
}
