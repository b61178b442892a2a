/*
 * Holds Play's latest response code in a LiveData that screens observe, with a sentinel meaning no
 * answer is pending.
 */
package com.synerix.android.purchase.billing

import androidx.lifecycle.MutableLiveData

/**
 * Last answer of Google Play: the billing setup result, then the result of each purchase flow
 * (0 OK, 1 user cancelled, 6 error, ...). Screens observe it and reset it when they are done, to
 * NO_RESPONSE.
 */
class PlayStoreConnectManager {
    companion object {
        /**
         * -99 matches none of the codes in the class comment, so it cannot be mistaken for a real
         * answer.
         */
        const val NO_RESPONSE = -99
    }

    private val responseCode = MutableLiveData<Int>()

    fun onBillingResponse(code: Int) {
        // postValue works from any thread, but codes posted before delivery collapse into the last
        // one.
        responseCode.postValue(code)
    }

    fun getResponseCode(): MutableLiveData<Int> = responseCode

    fun reset() {
        // setValue applies at once but must run on the main thread.
        responseCode.value = NO_RESPONSE
    }
}
