/*
 * Model of the receipt answer. entitlements stays null when the server omits it, and toString
 * lists it for logs.
 */
package com.synerix.android.purchase.data

import androidx.annotation.Keep

/**
 * Answer of the receipt upload: the entitlements the receipt grants.
 */
@Keep
class ReceiptData {
    var entitlements: List<EntitlementsBean>? = null

    override fun toString(): String = "ReceiptData(entitlements=$entitlements)"
}
