/*
 * Index 1 of a fresh Throwable's stack trace is the method that called trace(), or null if there
 * is none.
 */
package com.synerix.android.purchase.util

/**
 * Marks in the log where a receipt check starts, with the caller that asked for it.
 */
object PurchaseTrace {
    fun trace() {
        val caller = Throwable().stackTrace.getOrNull(1)
        Logger.debug("trace: $caller")
    }
}
