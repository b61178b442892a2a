package com.synerix.android.purchase.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.synerix.android.purchase.data.EntitlementsBean
import java.text.DateFormat
import java.util.Date

/**
 * Shows the user's current plan: product, renewal and expiry (minimal copy with the members the
 * settings screen calls).
 */
class EntitlementDialog(private val context: Context, private val entitlement: EntitlementsBean) {

    fun show() {
        val expires = DateFormat.getDateInstance().format(Date(entitlement.expires_date_ms))
        AlertDialog.Builder(context)
            .setTitle(entitlement.product_identifier ?: entitlement.entitlement_id)
            .setMessage(expires + if (entitlement.auto_renew) " (auto-renew)" else "")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
