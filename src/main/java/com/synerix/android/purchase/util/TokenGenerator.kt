/*
 * The token is the user id and package name joined by a colon, in UTF-8, Base64 with the URL-safe
 * alphabet and no line breaks; a null package name leaves an empty part after the colon.
 */
package com.synerix.android.purchase.util

import android.util.Base64
import billing.PurchaseConfig

/**
 * Bearer token of the purchase API: the user id and the app it buys for, so the server can tell
 * whose receipts and entitlements a request is about. No user id, no token.
 */
object TokenGenerator {
    fun generateToken(userId: String, config: PurchaseConfig): String {
        if (userId.isEmpty()) return ""
        val raw = "$userId:${config.getPackageName() ?: ""}"
        return Base64.encodeToString(raw.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
    }
}
