/*
 * Reports external storage free and total size from StatFs blocks, in bytes or gibibytes; each
 * query runs through useStatFs, which yields null when storage is unmounted or StatFs throws, and
 * callers turn that into -1.
 */
package com.synerix.android.device.base

import android.os.Environment
import android.os.StatFs

object StorageInfo {

    fun getAvailableExternalStorage(): Long {
        // Counts only blocks available to apps, times block size.
        return useStatFs { it.availableBlocksLong * it.blockSizeLong } ?: -1
    }

    fun getAvailableExternalStorageGB(): Double {
        return bytesToGb(getAvailableExternalStorage())
    }

    fun getTotalExternalStorage(): Long {
        return useStatFs { it.blockCountLong * it.blockSizeLong } ?: -1
    }

    fun getTotalExternalStorageGB(): Double {
        return bytesToGb(getTotalExternalStorage())
    }

    fun bytesToGb(bytes: Long): Double {
        // Divides by 1024³, so 2,147,483,648 bytes gives 2.0.
        return bytes / 1.073741824E9
    }

    fun isExternalStorageMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    // Returns null when external storage is not mounted or anything fails
    fun <R> useStatFs(action: (StatFs) -> R): R? {
        return try {
            if (isExternalStorageMounted()) {
                val stat = StatFs(Environment.getExternalStorageDirectory().path)
                action(stat)
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }
}
