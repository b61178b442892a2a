/*
 * The many method names are aliases over four levels: debug, info, warning and error. Each is one
 * android.util.Log call under the single tag. PurchaseAgent.isLogEnabled is read on every call, so
 * turning the switch on or off takes effect at once.
 */
package com.synerix.android.purchase.util

import android.util.Log
import com.synerix.android.purchase.PurchaseAgent

/**
 * The purchase SDK's one logger: every class of the SDK logs through it, under the tag
 * "PurchaseAgent::", and only while the SDK's log switch is on (errors always).
 */
object Logger {
    private const val TAG = "PurchaseAgent::"

    fun log(msg: String) {
        if (PurchaseAgent.isLogEnabled) Log.d(TAG, msg)
    }

    fun debug(msg: String) = log(msg)

    fun logInfo(msg: String) {
        if (PurchaseAgent.isLogEnabled) Log.i(TAG, msg)
    }

    fun info(msg: String) = logInfo(msg)

    /**
     * The lambda forms build their message only when logging is on, so a costly message costs
     * nothing while it is off.
     */
    fun info(msg: () -> String) {
        if (PurchaseAgent.isLogEnabled) Log.i(TAG, msg())
    }

    fun logWarn(msg: String) {
        if (PurchaseAgent.isLogEnabled) Log.w(TAG, msg)
    }

    fun logWarning(msg: String) = logWarn(msg)

    fun warn(msg: String) = logWarn(msg)

    fun logError(msg: String) {
        Log.e(TAG, msg)
    }

    fun error(msg: String, t: Throwable) {
        Log.e(TAG, msg, t)
    }

    fun exception(t: Throwable) {
        Log.e(TAG, t.message, t)
    }

    /**
     * Of the error methods, only this one checks the switch; its lambda is not run while logging
     * is off.
     */
    fun e(msg: () -> String) {
        if (PurchaseAgent.isLogEnabled) Log.e(TAG, msg())
    }
}
