/*
 * Blocking helper that turns a Retrofit call into its body or an exception, logging the status
 * code of each response and any failure before passing it on.
 */
package com.synerix.android.purchase.network

import android.util.Log
import retrofit2.Call
import com.synerix.android.purchase.util.Logger as AppLogger

// Runs the call synchronously and returns its body; failures are logged and rethrown.
internal fun <T, R> T.executeSync(): R? where T : Call<R> {
    return try {
        val response = execute()
        AppLogger.e { "executeSync(${request().url}): ${response.code()}" }

        if (response.isSuccessful) {
            response.body()
        } else {
            // Non-2xx responses throw, so a null result only means a successful response with an
            // empty body.
            throw IllegalStateException("Http response not success, code=${response.code()}")
        }
    } catch (throwable: Throwable) {
        Log.e("PurchaseAgent::", throwable.message, throwable)
        throw throwable
    }
}
