/*
 * Writes Timber log lines to a file named "logging" in LogAgent.logDir and also serves as the
 * process's default uncaught-exception handler. Each log call launches a coroutine in diskLogScope
 * that formats the line and passes it to one lazily opened BufferedWriter. writerMutex serializes
 * every use of that writer and of lastIoFlushTime, and disk flushes are throttled to about once
 * per second. At startup, expired files accepted by isGzFile are deleted and an oversized logging
 * file is passed to LoggingFileFlusher. A crash passes any non-empty logging file to that flusher
 * before the previous handler runs.
 */
package com.synerix.android.log

import android.os.SystemClock
import com.synerix.android.log.util.TimeFormatter
import com.synerix.android.log.util.isGzFile
import com.synerix.android.log.util.isNonEmptyFile
import com.synerix.android.log.util.isOversized
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

internal class DiskLogTree : Timber.Tree(), Thread.UncaughtExceptionHandler {

    /**
     * Read during field initialization, before init installs this tree, so it holds the previous
     * handler that uncaughtException later delegates to.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    private val writerMutex by lazy { Mutex() }
    private val diskLogScope by lazy { createDiskLogScope() }

    private var logWriter: BufferedWriter? = null
    /**
     * An elapsedRealtime value; starting at 0 means the first check flushes once uptime exceeds
     * the interval.
     */
    private var lastIoFlushTime = 0L

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
        diskLogScope.launch {
            deleteOldLogFiles()
            flushLoggingFile(onlyIfReachMaxLength = true)
        }
    }

    /**
     * Produces "<time> | [<level>] | [<thread>] | <tag>: <message>" plus a newline; a null tag
     * appears as the text "null".
     */
    private fun formatLogLine(priority: Int, tag: String?, message: String, t: Throwable?): String {
        return StringBuilder()
            .append(TimeFormatter.format(Date(System.currentTimeMillis())))
            .append(" | ")
            .append("[${LogLevel.label(priority)}]")
            .append(" | ")
            .append("[${ThreadInfo.name()}]")
            .append(" | ")
            .append("$tag: $message\n")
            .toString()
    }

    /**
     * Returns true only when it actually flushed. For example, a last flush at 5000 and now at
     * 6200 gives 1200 > 1000, so it flushes and records 6200.
     */
    private suspend fun flushIfIntervalElapsed(interval: Long): Boolean {
        return useLogWriter { writer ->
            val now = SystemClock.elapsedRealtime()
            if (now - lastIoFlushTime > interval) {
                writer.flush()
                lastIoFlushTime = now
                true
            } else {
                false
            }
        }
    }

    private fun deleteOldLogFiles() {
        listLogFiles()
            ?.forEach {
                // A file modified at T expires at T plus retentionMillis. With T 1000 and
                // retention 500, it is reported and deleted once the clock passes 1500.
                val zipTime = it.lastModified() + LogAgent.config.retentionMillis
                if (zipTime < System.currentTimeMillis()) {
                    LogAgent.errorReporter.post(ExpiredLogFile(file = it, time = zipTime))
                    it.delete()
                }
            }
    }

    private fun getLoggingFile(): File {
        LogAgent.logDir.mkdirs()
        return File(LogAgent.logDir, "logging")
    }

    private fun listLogFiles(): Array<File>? {
        return LogAgent.logDir.listFiles { file -> isLogFile(file) }
    }

    private fun isLogFile(file: File): Boolean {
        return isGzFile(file)
    }

    /**
     * Opens the logging file in append mode on first use and caches the writer. action is not
     * suspending, so it runs entirely while the lock is held.
     */
    private suspend fun <R> useLogWriter(action: (BufferedWriter) -> R): R {
        return writerMutex.withLock {
            val writer = logWriter ?: BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(getLoggingFile(), true),
                    Charsets.UTF_8
                ),
                8192
            ).also { logWriter = it }
            action(writer)
        }
    }

    fun getLatestLogFile(): File? {
        // Picks the newest matching file by modification time, or null when none exists or the
        // newest is empty.
        return listLogFiles()?.maxByOrNull { it.lastModified() }?.takeIf { isNonEmptyFile(it) }
    }

    suspend fun flushLoggingFile(onlyIfReachMaxLength: Boolean = false) {
        val logging = getLoggingFile()
        // At startup only an oversized file is handled; from other callers any non-empty file is.
        val shouldFlush = if (onlyIfReachMaxLength) isOversized(logging) else logging.length() > 0
        if (shouldFlush) {
            try {
                useLogWriter(LoggingFileFlusher(logging, this))
            } catch (t: Throwable) {
                LogAgent.errorReporter.logError(t, FlushFailureHandler)
            }
        }
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority >= LogAgent.config.minPriority
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        diskLogScope.launch {
            runCatching {
                // write log
                val line = formatLogLine(priority, tag, message, t)
                useLogWriter(LogLineWriter(line))

                // flush
                val flushInterval = 1000L
                // If a flush happened within the last second, wait one interval and check again,
                // so this line usually reaches disk even when no later log call arrives.
                if (!flushIfIntervalElapsed(flushInterval)) {
                    // schedule to flush if interval not reached
                    delay(flushInterval)
                    flushIfIntervalElapsed(flushInterval)
                }
            }.onFailure {
                LogAgent.errorReporter.logError(it, LogFailureHandler)
            }
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            LogAgent.errorReporter.logCrash(e, UncaughtCrashReport(t))
            // The flush is awaited, so the default handler in finally runs only after it
            // completes.
            runBlocking { flushLoggingFile() }
        } catch (failure: Throwable) {
            LogAgent.errorReporter.logError(failure, UncaughtFailureHandler)
        } finally {
            // 交回默认处理器
            if (defaultHandler != this) {
                defaultHandler?.uncaughtException(t, e)
            }
        }
    }

}
