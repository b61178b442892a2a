/*
 * Keeps the app's entitlement lists in step with a purchase server by posting Play purchases as
 * receipts and loading entitlement lists. Both paths end in notifyIfChanged, which reports
 * non-cache updates to PurchaseAgent's observer, replaces allEntitlements with the full list, and
 * updates validEntitlementsData with only valid entries. Receipt results are appended to the valid
 * list, while loads replace it. checkPurchase must first look up SkuDetails for the purchase's
 * first SKU before the receipt is posted. After each update, invalid in-app entitlements with
 * payment_state 1 have their matching purchase consumed through PurchaseAgent's billing
 * repository.
 */
package com.synerix.android.purchase.repository

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.billing.SkuDetailsQuery
import com.synerix.android.purchase.cache.EntitlementCache
import com.synerix.android.purchase.data.EntitlementsBean
import com.synerix.android.purchase.data.ReceiptData
import com.synerix.android.purchase.network.PurchaseApi
import com.synerix.android.purchase.network.fetchEntitlements
import com.synerix.android.purchase.network.postReceipt
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.synerix.android.purchase.util.Logger as AppLogger
import com.synerix.android.purchase.util.PurchaseTrace

class EntitlementRepository(
    private val api: PurchaseApi,
    snapshot: EntitlementCache
) {
    /**
     * Set once fetchEntitlements(true) returns data; after that loadEntitlement skips that call
     * and goes straight to the fresh fetch.
     */
    @Volatile
    private var loaded = false

    /**
     * Holds only entries whose isValid() is true, built from the snapshot passed to the
     * constructor.
     */
    val validEntitlementsData = ValidEntitlementsData(snapshot)
    /**
     * Last full list received, valid or not; notifyIfChanged replaces its contents wholesale, and
     * the grace-period and account-hold getters filter it.
     */
    val allEntitlements = CopyOnWriteArrayList<EntitlementsBean>()

    fun checkPurchase(billingRepository: BillingRepository, purchase: Purchase, restore: Boolean) {
        SkuDetailsQuery(
            billingRepository.playStoreBillingClient,
            setOf(purchase.skus[0]),
            object : SkuDetailsQuery.SkuDetailsListener {
                override fun onSkuDetailsReceived(skuDetailsList: List<SkuDetails>) {
                    // Only the first returned detail is used; if the query yields none, no receipt
                    // is posted and nothing further happens.
                    skuDetailsList.getOrNull(0)?.let {
                        checkReceipts(billingRepository, purchase, restore, it)
                    }
                }
            }
        ).query()
    }

    private fun checkReceipts(
        billingRepository: BillingRepository,
        purchase: Purchase,
        restore: Boolean,
        skuDetails: SkuDetails
    ) {
        PurchaseTrace.trace()
        api.postReceipt(purchase, skuDetails, restore).enqueue(
            object : Callback<ReceiptData> {
                override fun onResponse(
                    call: Call<ReceiptData>,
                    response: Response<ReceiptData>
                ) {
                    val data = response.body()
                    // Acknowledgement happens only on a successful HTTP response, and
                    // onPurchaseSuccess fires only if at least one returned entitlement is valid.
                    if (response.isSuccessful) {
                        // ACKNOWLEDGE THE PURCHASE AFTER GETTING RESPONSE FROM SERVER
                        billingRepository.acknowledgePurchase(purchase)
                        data?.entitlements?.firstOrNull { it.isValid() }
                            ?.run {
                                PurchaseAgent.purchaseListener?.onPurchaseSuccess(
                                    skuDetails.sku,
                                    restore
                                )
                                if (PurchaseAgent.isDebug) Log.d("PurchaseAgent::", "checkReceipts isSuccessful, restore=$restore")
                            }
                    }
                    AppLogger.debug("checkReceipts onResponse:$data")
                    // Runs for successful and unsuccessful responses alike, and a null body
                    // becomes an empty list that allEntitlements is also set to; append = true
                    // adds valid entries to the current valid list instead of replacing it.
                    this@EntitlementRepository.notifyIfChanged(
                        data?.entitlements?.toList() ?: mutableListOf(),
                        fromCache = false,
                        append = true
                    )
                }

                // A network failure is only logged: the purchase is neither acknowledged nor
                // reported, and entitlement state is unchanged.
                override fun onFailure(call: Call<ReceiptData>, t: Throwable) {
                    AppLogger.error("checkReceipts error", t)
                }
            }
        )
    }

    /**
     * Acts only on invalid entitlements whose product PurchaseAgent's cached SkuDetails mark as
     * INAPP with payment_state 1; subscriptions and products with no cached details are left
     * alone.
     */
    private fun consumeRefundedInAppPurchases(newEntitlements: List<EntitlementsBean>) {
        newEntitlements.forEach { entitlement ->
            if (!entitlement.isValid()) {
                val skuDetails = PurchaseAgent.skuDetailsState.skuDetails.value?.firstOrNull {
                    it.sku == entitlement.product_identifier
                }
                if (skuDetails?.type == BillingClient.SkuType.INAPP
                    && entitlement.payment_state == 1
                ) {
                    // 退款
                    if (PurchaseAgent.isDebug) {
                        Log.d("PurchaseAgent::", "EntitlementRepository.consumeRefundInAppPurchase: ${skuDetails.sku}")
                    }
                    // The purchase is matched by its first SKU only.
                    val purchase = PurchaseAgent.purchases.value?.firstOrNull {
                        it.skus.getOrNull(0) == skuDetails.sku
                    }
                    if (purchase != null) {
                        PurchaseAgent.billingRepository?.consumePurchases(listOf(purchase))
                    } else {
                        AppLogger.warn("No purchase to consume")
                    }
                    // return@forEach ends only this lambda call, so the loop goes on with the next
                    // entitlement.
                    return@forEach
                }
            }
        }
    }

    private fun notifyIfChanged(
        newEntitlements: List<EntitlementsBean>,
        fromCache: Boolean,
        append: Boolean = false
    ) {
        // Cache updates skip the observer. It is called before allEntitlements is replaced, so it
        // receives the old and new lists side by side.
        if (!fromCache) {
            PurchaseAgent.entitlementObserver.onEntitlementsChanged(
                this@EntitlementRepository.allEntitlements,
                newEntitlements
            )
        }
        val oldValidList = validEntitlementsData
        // List equality compares elements in order; an equal list leaves the contents untouched.
        if (this@EntitlementRepository.allEntitlements != newEntitlements) {
            this@EntitlementRepository.allEntitlements.clear()
            this@EntitlementRepository.allEntitlements.addAll(newEntitlements)
        }
        val validNewEntitlements = newEntitlements.filter { it.isValid() }
        if (append) {
            if (validNewEntitlements.isEmpty()) {
                if (PurchaseAgent.isDebug) Log.d("PurchaseAgent::", "notifyIfChanged[Valid][append]: [], return")
            } else {
                // A current MutableList value is extended in place and re-posted; otherwise a new
                // list is started. Example: current [A] plus valid [B] gives [A, B]; entries
                // already present are not filtered out, so adding A again gives [A, A].
                val newList = (oldValidList.value as? MutableList<EntitlementsBean>)
                    ?: mutableListOf()
                newList.addAll(validNewEntitlements)
                oldValidList.postValue(newList)
                if (PurchaseAgent.isDebug) Log.d("PurchaseAgent::", "notifyIfChanged[Valid][append]: $newList")
            }
        } else {
            // Posts when no value is held yet or the valid lists differ, so an empty valid list is
            // still posted over an empty or unset value.
            if (oldValidList.value.isNullOrEmpty() || validNewEntitlements != oldValidList.value) {
                oldValidList.postValue(validNewEntitlements)
                if (PurchaseAgent.isDebug) {
                    Log.d("PurchaseAgent::", "notifyIfChanged[Valid]: $validNewEntitlements")
                }
            } else {
                if (PurchaseAgent.isDebug) {
                    Log.d("PurchaseAgent::", "notifyIfChanged[Valid]: no new list")
                }
            }
        }

        // Runs on every update, cache ones included, and sees the full list, not just the valid
        // entries.
        consumeRefundedInAppPurchases(newEntitlements)
    }

    val entitlements get() = validEntitlementsData

    /**
     * Empty until a value has been set.
     */
    fun getActiveEntitlements(): List<EntitlementsBean> = validEntitlementsData.value ?: emptyList()

    /**
     * Returns a copy that later replacements of allEntitlements do not change.
     */
    fun getCachedEntitlements(): List<EntitlementsBean> = allEntitlements.toList()

    fun refresh() = loadEntitlement()

    fun getGracePeriodEntitlements(): List<EntitlementsBean> {
        return allEntitlements.filter { it.isInGracePeriod() }
    }

    fun getAccountHoldEntitlements(): List<EntitlementsBean> {
        return allEntitlements.filter { it.isAccountHold() }
    }

    fun loadEntitlement() {
        // Runs on the main thread in GlobalScope, so the work is not tied to any caller's
        // lifecycle; network calls switch to IO.
        GlobalScope.launch(Dispatchers.Main) {
            val cacheList = if (loaded) {
                null
            } else {
                // Exceptions become null, which leaves loaded false so the next call tries this
                // fetch again.
                val data = try {
                    withContext(Dispatchers.IO) { api.fetchEntitlements(true) }
                } catch (e: Throwable) {
                    null
                }
                loaded = data != null
                data
            }?.entitlements

            // Published with fromCache = true, so the observer is not called.
            if (!cacheList.isNullOrEmpty()) {
                notifyIfChanged(cacheList, true)
            }

            try {
                val freshList = withContext(Dispatchers.IO) { api.fetchEntitlements(false) }?.entitlements
                // Example: cache [A] and fresh [A] publishes nothing more; fresh [A, B], or any
                // call where cacheList is null, publishes the fresh list, and a null fresh result
                // is published as an empty list.
                if (cacheList.isNullOrEmpty().not() && freshList == cacheList) {
                    AppLogger.info { "EntitlementRepository.loadEntitlement: freshList == cacheList, ignore" }
                } else {
                    notifyIfChanged(freshList ?: emptyList(), false)
                }
            } catch (e: Throwable) {
                // Errors from the fresh fetch are only logged; anything already published from the
                // cache stays.
                AppLogger.exception(e)
            }
        }
    }

}
