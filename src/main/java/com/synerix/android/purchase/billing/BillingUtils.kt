/*
 * Turns billing response codes into readable names for logs. For example, a result with code 7
 * formats as "7-ITEM_ALREADY_OWNED-" followed by its debug message.
 */
package com.synerix.android.purchase.billing

import com.android.billingclient.api.BillingResult

fun BillingResult.toDebugString(): String {
    return "${responseCode}-${responseCodeToString(responseCode)}-${debugMessage}"
}

fun responseCodeToString(code:Int): String {
    return when (code) {
        -3->"SERVICE_TIMEOUT"
        -2->"FEATURE_NOT_SUPPORTED"
        -1->"SERVICE_DISCONNECTED"
        0->"OK"
        1->"USER_CANCELED"
        2->"SERVICE_UNAVAILABLE"
        3->"BILLING_UNAVAILABLE"
        4->"ITEM_UNAVAILABLE"
        5->"DEVELOPER_ERROR"
        6->"ERROR"
        7->"ITEM_ALREADY_OWNED"
        8->"ITEM_NOT_OWNED"
        else->code.toString()
    }
}
