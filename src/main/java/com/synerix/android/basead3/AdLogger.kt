/*
 * Wraps Timber under a fixed tag. The message lambda is called on every log call, whether or not
 * any tree prints it.
 */
package com.synerix.android.basead3

import timber.log.Timber

/**
 * Timber logging under one tag, with the message built by a lambda.
 */
class AdLogger(private val tag: String) {
    fun log(message: () -> String) = Timber.tag(tag).d(message())
    fun debug(message: () -> String) = Timber.tag(tag).d(message())
    /**
     * log, debug and debugLog are the same debug-level call.
     */
    fun debugLog(message: () -> String) = Timber.tag(tag).d(message())
    fun logInfo(message: () -> String) = Timber.tag(tag).i(message())
    fun logException(t: Throwable, message: () -> String) = Timber.tag(tag).e(t, message())
}
