/*
 * Connects the app to Play billing and keeps the purchase and product lists that other code
 * observes through ServiceLocator. A lifecycle owner drives it: ON_CREATE builds the client with
 * this object as both purchase listener and connection listener and starts connecting, and
 * ON_DESTROY ends the connection. Once setup reports OK, it fetches product ids from a server API,
 * asks the client for their details per type, and loads owned in-app and subscription purchases.
 * New, owned and restored purchases reach the purchase handler on background coroutines, and
 * purchases not yet acknowledged are sent there too. launchBillingFlow, acknowledgePurchase and
 * handleConsumablePurchases are called from outside, and like every other member they need
 * create() to have run first.
 */
package com.synerix.android.purchase

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.synerix.android.purchase.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as its own purchase and connection listener, so the outcomes of both arrive in the override
 * methods below.
 */
class BillingRepository(private val application: Application) : PurchasesUpdatedListener, BillingClientStateListener,
    LifecycleObserver {
    /**
     * Assigned only in create(); any member that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient: BillingClient

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        Logger.log("ON_CREATE")
        // The billing library rejects a client built without pending purchases enabled, and
        // setListener routes every purchase update to onPurchasesUpdated.
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext).enablePendingPurchases()
            .setListener(this).build()
        startConnection()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Logger.log("ON_DESTROY")
        // Only a ready client is closed; one that never connected or has dropped is left as it is.
        if (playStoreBillingClient.isReady) {
            Logger.log("BillingClient can only be used once -- closing connection")
            playStoreBillingClient.endConnection()
        }
    }

    private fun startConnection() {
        // Skips a new attempt while already connected; the outcome of an attempt arrives in
        // onBillingSetupFinished.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            Logger.log("BillingClient: Start connection...")
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // The code is posted before branching, so observers learn of failures as well as success.
        ServiceLocator.setupResultLiveData().postValue(billingResult.responseCode)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Logger.log("onBillingSetupFinished successfully")
                // Both queries run only here after a successful setup, because they need a ready
                // client.
                querySkuDetailsAsync()
                queryPurchases()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                ServiceLocator.errorReporter().reportBillingUnavailable()
                Logger.log("onBillingSetupFinished BILLING_UNAVAILABLE:${billingResult.debugMessage}[${billingResult.responseCode}]")
            }
            else -> {
                ServiceLocator.errorReporter().reportBillingError(billingResult.responseCode)
                Logger.log("onBillingSetupFinished:${billingResult.debugMessage}[${billingResult.responseCode}]")
            }
        }
    }

    /**
     * Only logs; a reconnect happens later, when onPurchasesUpdated or isSubscriptionSupported2
     * sees SERVICE_DISCONNECTED.
     */
    override fun onBillingServiceDisconnected() {
        Logger.log("onBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        ServiceLocator.purchaseResultLiveData().postValue(billingResult.responseCode)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK with a null or empty list changes nothing beyond the result code already
                // posted.
                if (!list.isNullOrEmpty()) {
                    Logger.log("onPurchasesUpdated: ${list.size} purchase has updated.")
                    // Replace stored purchases matching an updated one by e() with the updated entries
                    var purchases = ServiceLocator.purchasesLiveData().value
                    // If no list is stored yet, the iterator is null, the loop and addAll are
                    // skipped, and null is posted.
                    val it = purchases?.iterator()
                    while (it != null && it.hasNext()) {
                        val p = it.next()
                        // Example: stored [A, B] and update [B2] with B2.e() equal to B.e() leaves
                        // [A], then addAll gives [A, B2].
                        if (list.any { it.e() == p.e() }) {
                            // Removing through the iterator lets the list change while it is being
                            // walked.
                            it.remove()
                        }
                    }
                    purchases?.addAll(list)
                    ServiceLocator.purchasesLiveData().postValue(purchases)
                    // Only the purchases in this update are checked for acknowledgement, not the
                    // whole stored list.
                    collectUnacknowledged(list)
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger.log("onPurchasesUpdated ITEM_ALREADY_OWNED:${billingResult.debugMessage}[${billingResult.responseCode}]")
                // The stored list is reprocessed as a restore rather than treated as a new
                // purchase.
                restorePurchase()
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Reconnects, but the purchase attempt itself is not retried here.
                startConnection()
                Logger.log("onPurchasesUpdated SERVICE_DISCONNECTED:${billingResult.debugMessage}[${billingResult.responseCode}]")
            }
            else -> {
                Logger.log("onPurchasesUpdated:${billingResult.debugMessage}[${billingResult.responseCode}]")
            }
        }
    }

    /**
     * Returns true only for OK; on a disconnect it starts reconnecting but still returns false, so
     * this round skips subscriptions.
     */
    private fun isSubscriptionSupported2(): Boolean {
        val result = playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> succeeded = true
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> startConnection()
            else -> Logger.logError("isSubscriptionSupported() error: ${result.debugMessage}")
        }
        return succeeded
    }

    /**
     * Nothing is launched when every purchase is already acknowledged.
     */
    private fun collectUnacknowledged(purchases: List<Purchase>) {
        val unacknowledged = ArrayList<Purchase>()
        purchases.forEach {
            if (!it.isAcknowledged) {
                unacknowledged += it
            }
        }
        if (unacknowledged.isNotEmpty()) {
            processPurchases(unacknowledged, false)
        }
    }

    /**
     * Each call creates its own scope with a fresh Job on the IO dispatcher, so the work is tied
     * to no lifecycle; purchases go to the handler one after another in list order within one
     * coroutine.
     */
    private fun processPurchases(validPurchases: List<Purchase>, isRestore: Boolean) =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            Logger.log("processPurchases validPurchases=$validPurchases")
            validPurchases.forEach {
                Logger.log("processPurchases , ${it.e()} isAcknowledged = ${it.isAcknowledged}")
                ServiceLocator.purchaseHandler().handlePurchase(this@BillingRepository, it, isRestore)
            }
        }

    fun queryPurchases() {
        // When the client is not ready, the call returns without querying or posting anything.
        if (!playStoreBillingClient.isReady) {
            Logger.logWarn("queryPurchases: BillingClient is not ready")
            return
        }

        // The blocking queries run off the caller's thread; unacknowledged purchases are handed
        // off before the fresh list replaces the stored one.
        GlobalScope.launch {
            val allPurchases = queryAllPurchases()
            collectUnacknowledged(allPurchases)
            ServiceLocator.purchasesLiveData().postValue(allPurchases)
        }
    }

    /**
     * Queries synchronously, in-app first and then subscriptions if supported, so the result lists
     * in-app before subs; a null list from either query is skipped.
     */
    private fun queryAllPurchases(): ArrayList<Purchase> {
        Logger.log("queryPurchasesAsync called")

        var purchasesResult = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)

        val allPurchases = ArrayList<Purchase>()

        Logger.log("queryPurchasesAsync INAPP results: ${purchasesResult.purchasesList}")
        val inappList = purchasesResult.purchasesList
        if (inappList != null) {
            allPurchases.addAll(inappList)
        }

        if (isSubscriptionSupported2()) {
            purchasesResult =
                    playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
            val subsList = purchasesResult.purchasesList
            if (subsList != null) {
                allPurchases.addAll(subsList)
            }
            Logger.log("queryPurchasesAsync SUBS results: ${purchasesResult.purchasesList}")
        }
        return allPurchases
    }

    private fun querySkuDetailsAsync() {
        // Builds the product id list: non-empty ids whose package name matches this app's,
        // deduplicated in server order, then extraSkus appended without a duplicate check.
        // Example: server gives X, X and a Y from another package, extras are [Z], so the list is
        // [X, Z].
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val get = ServiceLocator.productsApi()
                    .getProducts(ServiceLocator.appConfig().appId(), "android")
                val execute = get?.execute()
                // A null call from getProducts makes the !! throw, and that exception is reported
                // by the catch below.
                if (execute!!.isSuccessful) {
                    val set = LinkedHashSet<String>()
                    val skuList = execute.body()?.products
                    skuList?.forEach {
                        val sku = it.product_id
                        if (!sku.isNullOrEmpty()) {
                            if (it.app_package_name == ServiceLocator.appConfig().packageName()) {
                                set.add(sku)
                            }
                        }
                    }
                    val allSkus = set.toMutableList().also { list ->
                        list.addAll(ServiceLocator.appConfig().extraSkus())
                    }
                    // Cleared just before the two queries so it receives only fresh results.
                    ServiceLocator.skuDetailsHolder().clear()
                    // The same combined list is queried once per type, and each answer is posted
                    // under its own type key.
                    querySkuDetails(allSkus, BillingClient.SkuType.SUBS)
                    querySkuDetails(allSkus, BillingClient.SkuType.INAPP)
                } else {
                    // On an HTTP failure the holder keeps its old contents and no detail queries
                    // are made.
                    ServiceLocator.errorReporter()
                        .report(Exception("getProducts fail: http ${execute.code()} ${execute.message()}"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ServiceLocator.errorReporter().report(e)
            }
        }
    }

    private fun querySkuDetails(skus: List<String>?, skuType: String) {
        // A null or empty id list posts null for that type, so observers still receive a value.
        if (skus.isNullOrEmpty()) {
            ServiceLocator.skuDetailsHolder().postSkuDetails(skuType, null)
            return
        }
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(skus)
            setType(skuType)
        }.build()
        Logger.log("querySkuDetailsAsync for $skus($skuType)")
        // Asynchronous; a non-OK answer posts null, otherwise whatever list the client returned is
        // posted.
        playStoreBillingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                val debugMessage = billingResult.debugMessage
                Logger.logWarn(debugMessage)
                ServiceLocator.skuDetailsHolder().postSkuDetails(skuType, null)
            } else {
                Logger.log("Get sku details:$skuDetailsList($skuType)")
                ServiceLocator.skuDetailsHolder().postSkuDetails(skuType, skuDetailsList)
            }
        }
    }

    fun handleConsumablePurchases(consumables: List<Purchase>) {
        Logger.log("handleConsumablePurchasesAsync called")
        // Each purchase is consumed by its token on its own; outcomes are only logged, with no
        // retry and nothing returned to the caller.
        consumables.forEach { purchase ->
            Logger.log("handleConsumablePurchasesAsync foreach it is $purchase")
            val params = ConsumeParams.newBuilder().apply {
                setPurchaseToken(purchase.purchaseToken)
            }.build()

            playStoreBillingClient.consumeAsync(params) { billingResult, _ ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Logger.log("handleConsumablePurchasesAsync fail:${billingResult.debugMessage}")
                } else {
                    Logger.log("handleConsumablePurchasesAsync OK[${purchase.e()}](${purchase.a()})")
                }
            }
        }
    }

    /**
     * The BillingResult returned here is ignored; the outcome of the purchase arrives later in
     * onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        playStoreBillingClient.launchBillingFlow(activity, flowParams)
    }

    /**
     * Acknowledges by purchase token; the response is only logged and is not passed back to the
     * caller.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().apply {
                setPurchaseToken(purchase.purchaseToken)
            }.build()

        playStoreBillingClient.acknowledgePurchase(
            acknowledgePurchaseParams,
            object : AcknowledgePurchaseResponseListener {
                override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        Logger.log("acknowledgePurchasesAsync response is ${billingResult.debugMessage}")
                    } else {
                        Logger.log("acknowledgePurchasesAsync response is OK. ${purchase.e()}, isAcknowledged = ${purchase.isAcknowledged}")
                    }
                }
            }
        )
    }

    /**
     * Re-sends the stored list with isRestore set to true, without querying Play again; a null
     * stored list does nothing.
     */
    fun restorePurchase() {
        if (!playStoreBillingClient.isReady) {
            Logger.logWarn("restorePurchase: BillingClient is not ready")
            return
        }
        val purchases = ServiceLocator.purchasesLiveData().value
        if (purchases != null) {
            processPurchases(purchases, true)
        }
    }

}
