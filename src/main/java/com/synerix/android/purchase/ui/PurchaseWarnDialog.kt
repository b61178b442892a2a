/*
 * Sets only the title on the builder it inherits from EntitlementDialog; the rest of the dialog
 * comes from that superclass and the bean.
 */
package com.synerix.android.purchase.ui

import android.content.Context
import com.internet.speedtest.check.wifi.meter.R
import com.synerix.android.purchase.data.EntitlementsBean

/**
 * An entitlement that needs the user's attention (payment on hold or in its grace period).
 */
class PurchaseWarnDialog(context: Context, bean: EntitlementsBean) : EntitlementDialog(context, bean) {
    init {
        builder.setTitle(R.string.purchase_warn_title)
    }
}
