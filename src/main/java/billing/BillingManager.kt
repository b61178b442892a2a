package billing

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent

/**
 * The purchase SDK as the TeraBox paywall sees it: the products on sale, as a list of its own
 * (empty until loaded), and the purchase of one of them.
 */
object BillingManager {
    val skuRepository = SkuRepository()

    fun launchPurchase(activity: Activity, skuDetails: SkuDetails) {
        PurchaseAgent.launchPurchase(activity, skuDetails)
    }

    class SkuRepository {
        val skuDetailsLiveData: LiveData<MutableList<SkuDetails>> =
            PurchaseAgent.getProductRepository().skuDetailsLiveData.map { it.orEmpty().toMutableList() }
    }
}
