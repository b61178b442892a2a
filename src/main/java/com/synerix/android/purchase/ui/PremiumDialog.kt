/*
 * Wraps one AlertDialog, built when the object is made, with a title, a message and an OK button
 * whose null listener only closes it; show() can be called again on the same instance.
 */
package com.synerix.android.purchase.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.internet.speedtest.check.wifi.meter.R

/**
 * Shown instead of a paywall when Google Play billing cannot be reached on this device.
 */
class PremiumDialog(context: Context) {
    private val dialog = AlertDialog.Builder(context)
        .setTitle(R.string.purchase_unavailable_title)
        .setMessage(R.string.purchase_unavailable_message)
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() = dialog.show()
}
