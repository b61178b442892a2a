/*
 * Extensions on PurchaseApi that build purchase requests: one serializes a purchase and its SKU
 * details into a JSON receipt body and returns a call that has not run yet, the other picks a
 * cache policy and runs the entitlements request synchronously through executeSync.
 */
package com.synerix.android.purchase.network

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.cache.toForceCacheHeader
import com.synerix.android.purchase.cache.toMaxStaleHeader
import com.synerix.android.purchase.data.EntitlementsData
import com.synerix.android.purchase.data.ReceiptData
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call

fun PurchaseApi.postReceipt(purchase: Purchase, sku: SkuDetails, restore: Boolean): Call<ReceiptData> {
    val body = JSONObject().apply {
        put("fetch_token", purchase.purchaseToken)
        put("is_restore", restore)
        // Only the first SKU is sent; with no SKUs getOrNull yields null and org.json then leaves
        // the key out.
        put("product_id", purchase.skus.getOrNull(0))
        // The price goes in micros as a long, with the currency code sent beside it.
        put("price", sku.priceAmountMicros)
        put("currency", sku.priceCurrencyCode)
        put("product_type", sku.type)
        put("payment_mode", -1)
    }.toString()
    val requestBody = body.toRequestBody(PurchaseClient.MEDIA_TYPE_JSON.toMediaType())
    return postReceipt(requestBody)
}

fun PurchaseApi.fetchEntitlements(useCache: Boolean): EntitlementsData? {
    val cacheControl = if (useCache) {
        CacheControl.Builder().toMaxStaleHeader()
    } else {
        CacheControl.Builder().toForceCacheHeader()
    }
    // Blocks the calling thread; an HTTP failure throws from executeSync rather than returning
    // null.
    return getEntitlements(cacheControl).executeSync()
}
