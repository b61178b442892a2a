/*
 * Builds an AlertDialog describing one entitlement: its product, and either its end date or a
 * lifetime label. The builder is protected, so subclasses can add buttons before show. Each call
 * to show builds and displays a new dialog.
 */
package com.synerix.android.purchase.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.internet.speedtest.check.wifi.meter.R
import com.synerix.android.purchase.data.EntitlementsBean
import java.text.DateFormat
import java.util.Date

/**
 * The user's plan: the product bought and until when it runs (or that it never expires).
 */
open class EntitlementDialog(context: Context, bean: EntitlementsBean) {
    protected val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        .setTitle(R.string.entitlement_title)
        .setMessage(describe(context, bean))
        .setPositiveButton(android.R.string.ok, null)

    fun show(): AlertDialog = builder.show()

    companion object {
        fun describe(context: Context, bean: EntitlementsBean): String {
            // An expiry of exactly 0 means lifetime; any other value, negative ones included, is
            // formatted as a date.
            val until = if (bean.expires_date_ms == 0L) {
                context.getString(R.string.entitlement_lifetime)
            } else {
                // Shows the date only, in the device's default locale and time zone, with no time
                // of day.
                DateFormat.getDateInstance().format(Date(bean.expires_date_ms))
            }
            // A null product identifier appears as empty text in the message.
            return context.getString(R.string.entitlement_message, bean.product_identifier ?: "", until)
        }
    }
}
