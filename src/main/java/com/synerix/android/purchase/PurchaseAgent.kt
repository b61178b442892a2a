/*
 * Singleton entry point of the purchase SDK. initialize wires the Play billing client, the server
 * API, the user account and the entitlement repository, with the account and the entitlement cache
 * sharing one private preferences file. The nested holder, repository, status and utility types
 * read the agent's fields at call time, so they see whatever the latest initialize set up.
 * initialize must run first: reading any lateinit field before it throws
 * UninitializedPropertyAccessException.
 */
package com.synerix.android.purchase

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import billing.PurchaseConfig
import billing.PurchaseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.account.UserAccount
import com.synerix.android.purchase.account.UserIdProvider
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.billing.PlayStoreConnectManager
import com.synerix.android.purchase.cache.EntitlementCache
import com.synerix.android.purchase.data.EntitlementsBean
import com.synerix.android.purchase.network.PurchaseApi
import com.synerix.android.purchase.network.PurchaseClient
import com.synerix.android.purchase.repository.EntitlementRepository
import com.synerix.android.purchase.repository.RestorePurchaseHelper
import com.synerix.android.purchase.util.Logger
import java.util.UUID

/**
 * Facade of the purchase SDK: Google Play billing (BillingRepository), the purchase server
 * (receipts and entitlements, EntitlementRepository) and the user account the purchases are bound
 * to. A user is premium only while the server grants an entitlement for a purchase Play made.
 */
object PurchaseAgent {
    /**
     * Set to the Application, so holding it keeps no activity alive.
     */
    lateinit var context: Context
    lateinit var config: PurchaseConfig
    /**
     * Copied from config by initialize and false before then; the same holds for isLogEnabled.
     */
    var isDebug = false
    var isLogEnabled = false
    /**
     * Read through PurchaseUtils on every lookup, so a replacement takes effect the next time it
     * is fetched.
     */
    var purchaseListener: PurchaseListener? = null
    /**
     * Stays null until initialize, and several methods check it to do nothing before setup.
     */
    var billingRepository: BillingRepository? = null
    lateinit var userAccount: UserAccount
    lateinit var entitlementRepository: EntitlementRepository
    private lateinit var api: PurchaseApi

    /**
     * initialize replaces it with a fresh instance that has been reset to NO_RESPONSE.
     */
    private var connectManager = PlayStoreConnectManager()

    /** Every purchase Play reports for this user, null until Play has answered. */
    var purchases = MutableLiveData<ArrayList<Purchase>?>()
        /**
         * The private setter means only initialize replaces it.
         */
        private set

    var skuDetailsHolder = SkuDetailsHolder()
        private set

    /**
     * Only logs changes; it keeps no state.
     */
    val entitlementObserver = EntitlementObserver()

    private val repository = PurchaseRepository()

    /**
     * Creating this and the repository before initialize does not fail, since neither reads a
     * field until called.
     */
    private val status = SubscriptionStatus()

    fun initialize(app: Application, config: PurchaseConfig) {
        context = app
        this.config = config
        isDebug = config.isDebugMode
        isLogEnabled = config.isLogEnabled
        // A start begins with Play's answers of its own: a value posted for an earlier start and
        // never delivered would hold back every later post to the same LiveData.
        purchases = MutableLiveData()
        skuDetailsHolder = SkuDetailsHolder()
        // reset uses setValue, which requires the main thread, so initialize must be called there.
        connectManager = PlayStoreConnectManager().also { it.reset() }
        // One private file serves both the account and the entitlement cache.
        val prefs = app.getSharedPreferences("purchase_agent", Context.MODE_PRIVATE)
        api = PurchaseClient.createApi()
        // The lambda returns a new UUID on every call, so the id stays stable only once
        // UserAccount stores it.
        userAccount = UserAccount(prefs, UserIdProvider { UUID.randomUUID().toString() }, api)
        entitlementRepository = EntitlementRepository(api, EntitlementCache(prefs))
        // The app holds the billing client for the whole process, so it is created right away.
        billingRepository = BillingRepository(app, connectManager).also { it.create() }
        RestorePurchaseHelper()
        // Starts the entitlement load once its API and cache exist.
        entitlementRepository.loadEntitlement()
    }

    fun isDebugMode() = isDebug

    /**
     * Wall-clock time, so it jumps if the user changes the device clock.
     */
    fun currentTimeMillis() = System.currentTimeMillis()

    /**
     * From here on, several names return the same object: entitlements and
     * entitlementRepository(); the four SKU accessors; both repository getters; both status
     * getters.
     */
    val entitlements get() = entitlementRepository

    fun entitlementRepository() = entitlementRepository

    val skuDetailsState get() = skuDetailsHolder

    fun skuDetailsHolder() = skuDetailsHolder

    fun skuRepository() = skuDetailsHolder

    fun getProductRepository() = skuDetailsHolder

    fun purchasesLiveData() = purchases

    fun getRepository() = repository

    fun getPurchaseRepository() = repository

    fun consumeRepository() = ConsumeRepository

    fun getSubscriptionStatus() = status

    fun getPurchaseStatus() = status

    /**
     * Despite the name, this returns the connect manager, whose LiveData holds Play's last
     * response code.
     */
    fun getPurchaseResult() = connectManager

    /**
     * False before initialize, since billingRepository is null, and also while the client is
     * absent or not ready.
     */
    fun isBillingReady(): Boolean = billingRepository?.playStoreBillingClient?.isReady == true

    fun setEventListener(listener: PurchaseListener?) {
        purchaseListener = listener
    }

    fun launchPurchase(activity: Activity, skuDetails: SkuDetails) {
        // Before initialize, billingRepository is null, so nothing happens and no error is raised.
        billingRepository?.launchBillingFlow(activity, skuDetails)
    }

    /**
     * All three accessors return the same LiveData instance.
     */
    class SkuDetailsHolder {
        /** The SKUs on sale with their Play details, null until loaded. */
        val skuDetailsLiveData = MutableLiveData<List<SkuDetails>?>()

        val skuDetails get() = skuDetailsLiveData

        fun skuDetailsLiveData() = skuDetailsLiveData
    }

    class PurchaseRepository {
        /**
         * Reads the agent's purchases field on each call, so a call after initialize returns the
         * new LiveData.
         */
        fun getPurchases(): LiveData<ArrayList<Purchase>?> = purchases

        fun getActivePurchases(): LiveData<ArrayList<Purchase>?> = purchases

        /**
         * Throws before initialize, because entitlementRepository is lateinit.
         */
        fun getEntitlementsLiveData(): LiveData<List<EntitlementsBean>> =
            entitlementRepository.validEntitlementsData
    }

    class SubscriptionStatus {
        /** Active while the server reports an entitlement in force. */
        fun isActive(): Boolean =
            billingRepository != null && entitlementRepository.getActiveEntitlements().isNotEmpty()

        fun isVip(): Boolean = isActive()
    }

    class EntitlementObserver {
        fun onEntitlementsChanged(old: List<EntitlementsBean>, new: List<EntitlementsBean>) {
            // Only logs; both lists are printed through their toString.
            Logger.log("entitlements changed: $old -> $new")
        }
    }

    /**
     * A purchase made on another install carries the account id it was bought for: the user
     * account follows it, so the entitlements of that account are loaded.
     */
    object ConsumeRepository {
        fun acknowledge(accountId: String) {
            // Repeating the current id does nothing, so a second acknowledgement of one account
            // triggers no refresh.
            if (accountId != userAccount.getUserId()) {
                // Saved before refresh, so the refresh works on the new account.
                userAccount.saveUserAccountId(accountId)
                entitlementRepository.refresh()
            }
        }
    }

    /**
     * Static accessors for Java callers; each reads the agent's current field.
     */
    object PurchaseUtils {
        @JvmStatic
        fun isLogEnabled() = isLogEnabled

        @JvmStatic
        fun getSkuDetailsList() = skuDetailsHolder.skuDetailsLiveData

        /**
         * The assignment compiles only because PurchaseListener is a PurchasesUpdatedListener, so
         * it can receive Play's purchase updates.
         */
        @JvmStatic
        fun getPurchasesUpdatedListener(): PurchasesUpdatedListener? = purchaseListener

        @JvmStatic
        fun getPlayStoreConnectManager() = connectManager

        @JvmStatic
        fun getPurchasesLiveData() = purchases

        @JvmStatic
        fun getPurchases(): LiveData<ArrayList<Purchase>?> = purchases

        @JvmStatic
        fun getUserIdentity() = userAccount

        @JvmStatic
        fun getPurchaseApi() = api

        @JvmStatic
        fun getPurchaseConfig() = config

        @JvmStatic
        fun consumePurchases(list: List<Purchase>, callback: (Boolean) -> Unit) {
            // When billingRepository is null, nothing is consumed and the callback never runs.
            billingRepository?.consumePurchases(list, callback)
        }
    }
}
