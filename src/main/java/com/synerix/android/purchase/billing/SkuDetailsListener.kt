/*
 * Callback for a SKU details query, called once when the request ends.
 */
package com.synerix.android.purchase.billing

import com.android.billingclient.api.SkuDetails

/**
 * Result of a SKU details request: the details found (null on failure) and the response code.
 */
interface SkuDetailsListener {
    fun onSkuDetailRequestFinish(data: List<SkuDetails>?, responseCode: Int)
}
