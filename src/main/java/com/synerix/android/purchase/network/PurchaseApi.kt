/*
 * Retrofit declaration of the purchase server's endpoints. Each method returns a Call that the
 * caller must execute or enqueue, and request bodies are passed in already encoded.
 */
package com.synerix.android.purchase.network

import com.synerix.android.purchase.data.AliasBean
import com.synerix.android.purchase.data.EntitlementsData
import com.synerix.android.purchase.data.ProductsData
import com.synerix.android.purchase.data.ReceiptData
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The purchase server: products on sale, receipt check, the user's entitlements, account alias.
 */
interface PurchaseApi {
    @GET("v1/products")
    fun getProducts(@Query("app_id") appId: String, @Query("platform") platform: String): Call<ProductsData>

    @POST("v1/receipts")
    fun postReceipt(@Body body: RequestBody): Call<ReceiptData>

    /**
     * Cache-Control is set per call, so a caller can ask for cached or fresh entitlements. This
     * path is the one ForceCacheStrategy keeps for offline use.
     */
    @GET("v1/entitlements")
    fun getEntitlements(@Header("Cache-Control") cacheControl: String): Call<EntitlementsData>

    @POST("v1/alias")
    fun postAlias(@Body body: RequestBody): Call<AliasBean>
}
