/*
 * The answer arrives through PurchaseAgent's shared purchase-result LiveData, which each call
 * resets and watches once.
 */
package support

import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.billing.PlayStoreConnectManager

/**
 * The billing connection a premium screen needs: answers at once when Google Play billing is
 * connected, else connects again and answers with the result of that setup.
 */
object PremiumBillingHelper {
    /**
     * Must run on the main thread, since observeForever requires it.
     */
    fun startConnection(callback: (Boolean) -> Unit) {
        if (PurchaseAgent.isBillingReady()) {
            callback(true)
            return
        }
        // Without a repository the answer is false at once, and no connection is tried.
        val repository = PurchaseAgent.billingRepository ?: return callback(false)
        val response = PurchaseAgent.getPurchaseResult()
        // Reset first, because observeForever delivers the current value right away, and a code
        // left over from an earlier setup would answer at once.
        response.reset()
        response.getResponseCode().observeForever(object : Observer<Int> {
            override fun onChanged(value: Int) {
                // The pending value is skipped; the observer stays until a real code arrives, and
                // if none ever arrives the callback never runs.
                if (value == PlayStoreConnectManager.NO_RESPONSE) return
                response.getResponseCode().removeObserver(this)
                // OK alone is not enough; billing must also report ready.
                callback(value == BillingClient.BillingResponseCode.OK && PurchaseAgent.isBillingReady())
            }
        })
        // Started after the observer is in place, so the result cannot be missed.
        repository.create()
    }
}
