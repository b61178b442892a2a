/*
 * Compresses a file into the log directory and provides small checks and a rename helper for files
 * there. New names combine PREFIX_GZ or a caller-given prefix with IdProvider.currentId(), and the
 * size limit comes from LogAgent.config.
 */
package com.synerix.android.log.util

import com.synerix.android.id2.IdProvider
import com.synerix.android.log.LogAgent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.GZIPOutputStream

internal const val PREFIX_GZ = "gz_"

internal fun File.gzipFile(): File? {
    val gzFile = File(LogAgent.logDir, PREFIX_GZ + IdProvider.currentId())

    // The use blocks close the input first and then the gzip stream, so the trailer is written
    // before the length check below. FileOutputStream truncates any existing file with the same
    // name.
    GZIPOutputStream(FileOutputStream(gzFile)).use { gos ->
        FileInputStream(this).use {
            it.copyTo(gos)
        }
    }
    return if (gzFile.exists() && gzFile.length() > 0) {
        gzFile
    } else null
}


internal fun File.isNonEmptyFile(): Boolean = this.exists() && this.isFile && this.length() > 0

internal fun File.isGzFile(): Boolean = name.startsWith(PREFIX_GZ)

internal fun File.isOversized(): Boolean = this.length() > LogAgent.config.maxFileSize

internal fun File.renameWithPrefix(prefix: String): File? {
    val newFile = File(LogAgent.logDir, prefix + IdProvider.currentId())
    // renameTo reports failure with false rather than throwing, so a failed move yields null.
    return if (renameTo(newFile)) {
        newFile
    } else {
        null
    }
}
