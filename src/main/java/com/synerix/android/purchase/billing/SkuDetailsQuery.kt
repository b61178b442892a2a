/*
 * Looks up SkuDetails for a fixed set of SKU ids and reports them once through a listener. query
 * first checks the details already held in the shared LiveData. Only when an id is missing does it
 * clear the collected list and start two async queries, one for subscriptions and one for in-app
 * products. Every response, successful or not, ends in onTypeQueryFinished, which merges the items
 * and notifies the listener once both types have reported.
 */
package com.synerix.android.purchase.billing

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.util.Logger as AppLogger

class SkuDetailsQuery(
    private val playStoreBillingClient: BillingClient,
    private val skuIds: Set<String>,
    private val listener: SkuDetailsListener
) {
    /**
     * SKU types whose query has reported; the listener fires once this holds both INAPP and SUBS.
     */
    private val finishedSkuTypeSet = HashSet<String>()
    /**
     * Details merged from both type queries, kept unique by sku.
     */
    private val collectedList = ArrayList<SkuDetails>()

    private fun querySkuDetails(@BillingClient.SkuType skuType:String){

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuIds.toList())
            .setType(skuType)
            .build()


        AppLogger.log("querySkuDetailsAsync for $skuIds($skuType)")

        playStoreBillingClient.querySkuDetailsAsync(params) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->

            when(billingResult.responseCode){
                BillingClient.BillingResponseCode.OK->{
                    AppLogger.log("Get sku details:$skuDetailsList($skuType)")
                    onTypeQueryFinished(skuType,skuDetailsList)
                }
                else -> {
                    AppLogger.logError(billingResult.debugMessage)
                    // A failed type still counts as finished with no items, so the listener is
                    // still called when one query fails.
                    onTypeQueryFinished(skuType,null)
                }
            }

        }
    }

    /**
     * Synchronized so the two type responses cannot interleave their updates to the set and the
     * list.
     */
    @Synchronized
    fun onTypeQueryFinished(@BillingClient.SkuType skuType: String,list:List<SkuDetails>?){
        finishedSkuTypeSet.add(skuType)
        list?.forEach { addVal->
            if (collectedList.none { it.sku == addVal.sku }) {
                collectedList.add(addVal)
            }
        }
        val allFinished =
            finishedSkuTypeSet.containsAll(listOf(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS))
        if (allFinished) {
            AppLogger.logInfo(
                "finishedSkuTypeSet=$finishedSkuTypeSet, all purchase query finished\n" +
                        "$collectedList"
            )
            // The listener receives collectedList itself, not a copy.
            listener.onSkuDetailsReceived(collectedList)
        } else {
            AppLogger.logInfo("finishedSkuTypeSet=$finishedSkuTypeSet, wait another type")
        }
    }

    fun query(){
        if (skuIds.isEmpty()) {
            // An empty id set is answered at once with an empty list and no billing call.
            listener.onSkuDetailsReceived(emptyList())
            return
        }
        //Check if value contained in liveData
        val listValue =
            PurchaseAgent.skuDetailsHolder().skuDetailsLiveData.value ?: emptyList<SkuDetails>()

        val filterRes = listValue.filter { skuIds.contains(it.sku) }
        // For example, ids {a,b} with cached details for both give 2 == 2, so the cached pair is
        // returned with no query; a cache holding only a falls through to the network.
        if (filterRes.size == skuIds.size) {
            if (PurchaseAgent.isDebug) {
                Log.w(
                    "PurchaseAgent::",
                    "SkuDetailsQuery.query: all skus known, just callback: $filterRes"
                )
            }
            return listener.onSkuDetailsReceived(filterRes)
        }

        if (PurchaseAgent.isDebug) {
            Log.w("PurchaseAgent::", "SkuDetailsQuery.query: $skuIds")
        }
        collectedList.clear()
        querySkuDetails(BillingClient.SkuType.SUBS)
        querySkuDetails(BillingClient.SkuType.INAPP)
    }

    interface SkuDetailsListener{
        fun onSkuDetailsReceived(list: List<SkuDetails>)
    }
}
