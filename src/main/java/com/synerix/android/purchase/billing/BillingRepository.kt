/*
 * Wraps a Play Billing client whose life follows a lifecycle owner. ON_CREATE builds the client
 * and connects, and a successful setup fetches the product catalog from a server API, runs a Play
 * Store SKU details query, and queries purchases for in-app items and, when supported,
 * subscriptions. Purchase updates go to a listener held by PurchaseAgent.PurchaseUtils and are
 * merged into its shared purchases LiveData; unacknowledged ones are then acknowledged on an IO
 * coroutine. Callers can also launch the purchase flow, consume purchases and re-run
 * acknowledgement over the stored purchases. Every call on playStoreBillingClient needs create()
 * to have run first, because the field is lateinit.
 */
package com.synerix.android.purchase.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONException
import com.synerix.android.purchase.util.Logger as AppLogger

/**
 * Repository for fetching and mutating in-app billing related data.
 *
 */
class BillingRepository(
    private val application: Application,
    private val playStoreConnectManager: PlayStoreConnectManager
) :
    PurchasesUpdatedListener,
    BillingClientStateListener,
    LifecycleObserver {

    /**
     * Assigned only in create(); any member that reads it before ON_CREATE throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playStoreBillingClient: BillingClient

    /**
     * Connects only when the client is not ready yet; the outcome arrives in
     * onBillingSetupFinished or onBillingServiceDisconnected on this object.
     */
    private fun startConnection() {
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            AppLogger.log("BillingClient: Start connection...")
        }
    }

    /**
     * Returns true only for an OK response. On SERVICE_DISCONNECTED it starts a reconnect but
     * still returns false, so the caller skips subscriptions on this pass.
     */
    private fun isSubscriptionSupported2(): Boolean {
        val billingResult =
            playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var result = false

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                startConnection()

            }
            BillingClient.BillingResponseCode.OK -> {
                result = true
            }

            else -> {
                AppLogger.logError("isSubscriptionSupported() error: ${billingResult.debugMessage}")
            }
        }
        return result
    }


    /**
     * Acknowledge Query Section
     */

    private fun acknowledgeUnacknowledged(purchaseList: List<Purchase>) {


        // Collects only purchases not yet acknowledged; if every purchase is already acknowledged,
        // or the list is empty, no coroutine is launched.
        val unacknowledgedPurchase = arrayListOf<Purchase>()

        purchaseList.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                unacknowledgedPurchase.add(purchase)
            }
        }


        if (unacknowledgedPurchase.isNotEmpty())
            acknowledgePurchasesAsync(unacknowledgedPurchase, false)
    }


    /**
     * Each call creates a fresh scope on Dispatchers.IO that nothing in this class cancels, not
     * even destroy(). It hands the list, this repository and the restore flag to processPurchases
     * and returns the launched Job.
     */
    private fun acknowledgePurchasesAsync(purchases: List<Purchase>, restore: Boolean) =
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            processPurchases(
                purchases, this@BillingRepository,
                restore
            )
        }

    /**
     * Query Section
     */
    private fun queryInAppPurchases(callback: (ArrayList<Purchase>) -> Unit) {
        AppLogger.log("queryPurchasesAsync called")

        // The INAPP result goes to onInAppPurchasesResult, which chains the SUBS query and then
        // calls the callback.
        playStoreBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchasesList ->

            onInAppPurchasesResult(this, callback, billingResult, purchasesList)
        }

    }


    /**
     * Logs only when logging is enabled, then stores the received list, which may be null, into
     * the shared SKU details holder.
     */
    class SkuDetailsCallback : SkuDetailsListener {


        override fun onSkuDetailRequestFinish(
            data: List<SkuDetails>?,
            responseCode: Int
        ) {
            if (PurchaseAgent.PurchaseUtils.isLogEnabled()) {
                Log.d(
                    "PurchaseAgent::",
                    "onSkuDetailRequestFinish: orderList=${data?.toString()}, responseCode=$responseCode"
                )
            }
            PurchaseAgent.PurchaseUtils.getSkuDetailsList().value = data
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        AppLogger.log("[BillingRepository]ON_CREATE")
        // Play Billing requires pending purchases to be enabled before build(); this repository
        // itself is registered as the purchases-updated listener.
        playStoreBillingClient =
            BillingClient.newBuilder(
                application.applicationContext
            ).enablePendingPurchases().setListener(this).build()
        startConnection()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        AppLogger.log("[BillingRepository]ON_DESTROY")

        // Ends the connection only when ready. An ended client cannot reconnect, so a later
        // ON_CREATE must build a new one.
        if (playStoreBillingClient.isReady) {
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            AppLogger.log("BillingClient can only be used once -- closing connection")
            playStoreBillingClient.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // The connect manager gets every setup response code, failures included, before any query
        // starts.
        playStoreConnectManager.onBillingResponse(billingResult.responseCode)
        if (PurchaseAgent.PurchaseUtils.isLogEnabled()) {
            Log.d("PurchaseAgent::", "onBillingSetupFinished: ${billingResult.toDebugString()}")
        }
        // Only OK starts the SKU and purchase queries; any other code is just reported and logged.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // The billing client is ready. You can query purchases here.
                querySkuDetails()
                queryPurchases()
            }
        }
    }

    override fun onBillingServiceDisconnected() {

        AppLogger.log("onBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        if (PurchaseAgent.PurchaseUtils.isLogEnabled()) {
            Log.d("PurchaseAgent::", "onPurchasesUpdated: ${billingResult.toDebugString()}")
        }

        // The external listener sees every update, errors and cancellations included, before the
        // local handling below.
        PurchaseAgent.PurchaseUtils.getPurchasesUpdatedListener()?.onPurchasesUpdated(
            billingResult,
            purchases
        )
        PurchaseAgent.PurchaseUtils.getPlayStoreConnectManager().onBillingResponse(billingResult.responseCode)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {

                if (!purchases.isNullOrEmpty()) {
                    AppLogger.log("onPurchasesUpdated: ${purchases.size} purchase has updated.")

                    /**
                     * Avoid duplicate add Purchase object
                     */
                    val subData = PurchaseAgent.PurchaseUtils.getPurchasesLiveData()

                    // Removes each stored purchase whose first SKU equals the first SKU of an
                    // incoming one. Example: stored A("gold"), B("silver") and incoming C("gold")
                    // leave B, then C is appended. Purchases with no SKUs compare as null and so
                    // match each other.
                    subData.value?.also { data ->
                        val iterator = data.iterator()
                        // update Pending Orders List
                        while (iterator.hasNext()) {
                            val p = iterator.next()
                            purchases.find { it.skus.getOrNull(0) == p.skus.getOrNull(0) }
                                ?.also {
                                    iterator.remove()
                                }
                        }
                    }
                    // When the LiveData value is null nothing is added. postValue re-posts the
                    // same list instance, so observers are notified even from a non-main thread.
                    subData.value?.addAll(purchases)
                    subData.postValue(subData.value)

                    acknowledgeUnacknowledged(purchases)

                }

            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                startConnection()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // Handle an error caused by a user cancelling the purchase flow.
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Re-runs acknowledgement with restore = true over the purchases already stored.
                restorePurchase()
            }

            else -> {
                // Handle any other error codes.
            }
        }
    }


    /**
     * The response is only logged by onAcknowledgePurchaseResponse; a failure is not retried here.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        val ackPurchase = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        playStoreBillingClient.acknowledgePurchase(ackPurchase) { billingResult ->

            onAcknowledgePurchaseResponse(
                purchase,
                billingResult
            )
        }
    }

    fun consumePurchases(consumables: List<Purchase>, resultCallback: ((Boolean) -> Unit)? = null) =
        handleConsumablePurchases(consumables, resultCallback)

    fun handleConsumablePurchases(
        consumables: List<Purchase>,
        resultCallback: ((Boolean) -> Unit)? = null
    ) {
        AppLogger.log("handleConsumablePurchasesAsync called")
        // One consumeAsync call per purchase, so resultCallback fires once per purchase with its
        // own success flag. An empty list never invokes it.
        consumables.forEach {
            AppLogger.log("handleConsumablePurchasesAsync foreach it is $it")

            val params = ConsumeParams
                .newBuilder()
                .setPurchaseToken(it.purchaseToken)
                .build()

            playStoreBillingClient.consumeAsync(params)
            { billingResult, outToken ->
                onConsumeResponse(
                    resultCallback,
                    it,
                    billingResult,
                    outToken
                )
            }

        }
    }

    /**
     * user launch billing flow
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        // The same user id fills both the account and the profile field of the flow parameters.
        val signedAttr = PurchaseAgent.PurchaseUtils.getUserIdentity().getUserId()

        // In this example, an Activity is passed as the first argument, and the SkuDetails
        // of the item to buy as the second argument.
        val billingFlowParams = BillingFlowParams
            .newBuilder()
            .setSkuDetails(skuDetails)
            .setObfuscatedAccountId(signedAttr)
            .setObfuscatedProfileId(signedAttr)
            .build()

        playStoreBillingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * The SkuDetails constructor parses the JSON, so malformed input throws before any flow is
     * launched.
     */
    @Throws(JSONException::class)
    fun launchBillingFlow(activity: Activity, originalJson: String) {
        launchBillingFlow(activity, SkuDetails(originalJson))
    }

    /**
     * This function typically is called once the app starts.
     *
     * 如果要紧急提交新功能, 一定要注意这里的问题,
     * 组件开始工作的时候一定要`BillingClient` 在为ready的状态里面被使用
     */
    fun queryPurchases(callback: ((ArrayList<Purchase>) -> Unit)? = null) {
        // Returns early when not ready; the callback is then never invoked.
        if (!playStoreBillingClient.isReady) {
            AppLogger.logWarning("queryPurchases: BillingClient is not ready")
            return
        }
        // The coroutine only issues the asynchronous query. AllPurchasesHandler wraps the optional
        // callback and receives the merged list.
        GlobalScope.launch {
            queryInAppPurchases(
                AllPurchasesHandler(callback, this@BillingRepository)::onPurchasesUpdated
            )
        }
    }

    fun querySkuDetails() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val api = PurchaseAgent.PurchaseUtils.getPurchaseApi()
                val purchaseCfg = PurchaseAgent.PurchaseUtils.getPurchaseConfig()

                // Runs the request synchronously on the IO thread. A non-successful response is
                // ignored, and exceptions are caught and logged only when logging is enabled.
                val call = api.getProducts(
                    purchaseCfg.getAppId(),
                    "android"
                )
                val response = call.execute()
                if (response.isSuccessful) {
                    // Keeps products with a non-empty id whose package matches the configured one;
                    // toSet drops duplicate ids before the Play Store query.
                    response.body()?.products?.let { list ->
                        val sub = list.filter { !it.product_id.isNullOrEmpty() && it.app_package_name == purchaseCfg.getPackageName() }

                        SkuDetailsQuery(
                            playStoreBillingClient,
                            sub.map { it.product_id ?: "" }.toSet(),
                            com.synerix.android.purchase.billing.SkuDetailsCallback()
                        ).query()
                    }
                }
            } catch (ex: Exception) {
                if (PurchaseAgent.PurchaseUtils.isLogEnabled()) {
                    Log.e("PurchaseAgent::", "BillingRepository.querySkuDetailsAsync: ", ex)
                }
            }
        }
    }


    fun restorePurchase() {
        // Needs a ready client; a null purchases value does nothing.
        if (!playStoreBillingClient.isReady) {
            AppLogger.logWarning("restorePurchase: BillingClient is not ready")
            return
        }

        val data = PurchaseAgent.PurchaseUtils.getPurchasesLiveData()
        data.value?.also {
            acknowledgePurchasesAsync(it, true)
        }

    }


    companion object {

        /**
         * Gives outside code holding a repository access to the private acknowledgement path.
         */
        fun acknowledgeUnacknowledgedPurchases(repository: BillingRepository, purchases: List<Purchase>) =
            repository.acknowledgeUnacknowledged(purchases)


        private fun onInAppPurchasesResult(
            repository: BillingRepository,
            callback: (ArrayList<Purchase>) -> Unit,
            billingResult: BillingResult,
            purchasesList: MutableList<Purchase>
        ) {


            // Copies the INAPP results into a new list that later gets the subscription results
            // too.
            val pendingPurchase = ArrayList<Purchase>()
            AppLogger.log("queryPurchasesAsync INAPP results: $purchasesList")
            purchasesList.let {
                pendingPurchase.addAll(it)

            }

            // The same list instance goes to the SUBS callback, which appends to it when that
            // query answers. callback(pendingPurchase) runs right after the query is issued,
            // without waiting for it.
            if (repository.isSubscriptionSupported2()) {
                repository.playStoreBillingClient.queryPurchasesAsync(
                    BillingClient.SkuType.SUBS
                ) { billingResult, subPurchaseList ->
                    onSubsPurchasesResult(pendingPurchase, billingResult, subPurchaseList)
                }
            }

            callback(pendingPurchase)
        }


        private fun onSubsPurchasesResult(
            purchasesResult: ArrayList<Purchase>,
            billingResult: BillingResult,
            subPurchasesList: MutableList<Purchase>?
        ) {

            // A null subscription list appends nothing but is still logged.
            subPurchasesList?.also {
                purchasesResult.addAll(it)
            }
            AppLogger.log("queryPurchasesAsync SUBS results: $subPurchasesList")
        }


        private fun onAcknowledgePurchaseResponse(
            purchase: Purchase,
            billingResult: BillingResult
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                // Only the first SKU, or null when there is none, is shown in the log.
                val pl = purchase.skus.run {
                    getOrNull(0)
                }
                AppLogger.log("acknowledgePurchasesAsync response is OK. $pl, isAcknowledged = ${purchase.isAcknowledged}")
            } else {
                AppLogger.log("acknowledgePurchasesAsync response is ${billingResult.debugMessage}")
            }
        }


        private fun onConsumeResponse(
            callback: ((Boolean) -> Unit)?,
            purchase: Purchase,
            billingResult: BillingResult,
            outToken: String
        ) {
            // The callback is invoked before logging in both branches; outToken is not used.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                callback?.invoke(true)

                val l = purchase.skus.run {
                    getOrNull(0)
                }
                AppLogger.log("handleConsumablePurchasesAsync OK[$l](${purchase.orderId})")
            } else {

                callback?.invoke(false)
                AppLogger.log("handleConsumablePurchasesAsync fail:${billingResult.debugMessage}")
            }
        }

    }
}
