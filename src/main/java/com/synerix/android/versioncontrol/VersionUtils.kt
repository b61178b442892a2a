/*
 * Provides helpers for hyphenated version names and dotted numeric versions, plus a Timber-backed
 * logger for an OkHttp logging interceptor. The suffix helpers split at the first hyphen, and
 * compareVersions orders versions segment by segment.
 */
package com.synerix.android.versioncontrol

import okhttp3.logging.HttpLoggingInterceptor

object VersionUtils {

    /**
     * Each access calls Timber.tag, which sets a one-shot tag for the next log call, so fetch it
     * right before logging.
     */
    val appVersionLogger: timber.log.Timber.Tree
        get() = timber.log.Timber.tag("AppVersion")

    private fun logOkHttpMessage(message: String) {
        appVersionLogger.d(
            "okhttp: $message"
        )
    }

    /**
     * For example, "1.2.3-beta" gives "beta", and a name with no hyphen gives "".
     */
    fun getVersionSuffix(versionName:String):String{
        return versionName.indexOf("-").takeIf {
            it >= 0
        }?.let { index->
            versionName.substring(index+1)
        } ?: ""
    }

    /**
     * For example, "1.2.3-beta" gives "1.2.3", and a name with no hyphen is returned unchanged.
     */
    fun stripVersionSuffix(versionName:String):String{
        return versionName.indexOf("-").takeIf {
            it >= 0
        }?.let { index->
            versionName.substring(0,index)
        } ?: versionName
    }

    /**
     * Returns -1 when newVersion is greater, 1 when oldVersion is greater, and 0 when they are
     * equal.
     */
    fun compareVersions(oldVersion: String, newVersion: String): Int {
        // 只保留数字和点
        val oldNum = oldVersion.filter { it.isDigit() || it == '.' }
        // Letters and hyphens are dropped, so "1.2.3-rc1" becomes "1.2.31".
        val newNum = newVersion.filter { it.isDigit() || it == '.' }

        val oldV=oldNum.takeIf { it.contains("-debug") }?.let {
            it.replace("-debug","")
        } ?: oldNum
        val newV=newNum.takeIf { it.contains("-debug") }?.let {
            it.replace("-debug","")
        }?:newNum
        // 如果版本号相等，return 0
        if (oldV == newV) return 0

        // 将版本号分割成各段数字
        val oldParts = oldV.split(".")
        val newParts = newV.split(".")

        // 按较短的段数逐段比较
        val length = minOf(oldParts.size, newParts.size)

        // Empty, non-numeric or overflowing segments, such as the middle of "1..2", count as 0.
        for (i in 0 until length) {
            val oldNum = oldParts[i].toIntOrNull() ?: 0
            val newNum = newParts[i].toIntOrNull() ?: 0

            // 比较每一位数字
            if (oldNum < newNum) return -1
            // Once the shared segments tie, only nonzero extra segments decide, so "1.2" vs
            // "1.2.0" gives 0 and "1.2" vs "1.2.1" gives -1.
            if (oldNum > newNum) return 1
        }

        // 如果所有的部分都相等，比较版本号的长度
        return if (oldParts.size < newParts.size) {
            // 如果新版本的部分多于旧版本，且后面的部分大于0，则认为新版本更大
            if (newParts.indices.any { index -> index >= length && (newParts[index].toIntOrNull() ?: 0) > 0 }) -1 else 0
        } else if (oldParts.size > newParts.size) {
            // 如果旧版本的部分多于新版本，且后面的部分大于0，则认为旧版本更大
            if (oldParts.indices.any { index -> index >= length && (oldParts[index].toIntOrNull() ?: 0) > 0 }) 1 else 0
        } else {
            // 如果版本号长度一样，且所有部分都相等，则版本号相等
            0
        }
    }

    /**
     * Each access builds a new Logger that forwards every message, prefixed with "okhttp: ", to
     * the AppVersion tag.
     */
    val httpLogger: HttpLoggingInterceptor.Logger
        get() = HttpLoggingInterceptor.Logger { message ->
            logOkHttpMessage(message)
        }
}
