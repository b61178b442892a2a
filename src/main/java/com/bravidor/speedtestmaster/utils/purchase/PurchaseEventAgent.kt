/*
 * Sends paywall analytics events through AppUtil.logEvent. Each event carries a Bundle with the
 * source screen and, for product events, the product id.
 */
package com.bravidor.speedtestmaster.utils.purchase

import android.content.Context
import android.os.Bundle
import com.bravidor.speedtestmaster.base.AppUtil

/**
 * Analytics events of the paywall: shown, closed, a product picked, subscribe tapped; each carries
 * the screen the paywall was opened from.
 */
object PurchaseEventAgent {
    private fun log(key: String, source: String?, sku: String? = null) {
        val bundle = Bundle()
        // The source is put even when null, so a close event carries the key with no value.
        bundle.putString("FromPage", source)
        // Only the select and subscribe events pass a SKU; show and close leave the key out.
        if (sku != null) bundle.putString("Sku", sku)
        AppUtil.logEvent(key, bundle)
    }

    fun onVipShow(context: Context, source: String?) = log("vip_show", source)

    fun onVipClose(context: Context) = log("vip_close", null)

    fun onSelectProduct(context: Context, source: String?, productId: String?) = log("vip_select_product", source, productId)

    fun onClickSubscribe(context: Context, source: String?, sku: String?) = log("vip_click_subscribe", source, sku)
}
