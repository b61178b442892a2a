/*
 * Observes the purchase SDK's product LiveData from init until onCleared, sorts each new list and
 * publishes it as StateFlows: the whole list, its first three entries and its size. The selection
 * is a separate flow written by selectSku. discountPercent is that same flow under another name,
 * so the two always hold the same value.
 */
package com.bravidor.speedtestmaster.premium.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.bravidor.speedtestmaster.premium.SubscriptionPeriodUtil
import com.synerix.android.purchase.PurchaseAgent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State of the premium screens: the products on sale (subscriptions by period, shortest first,
 * then one-time products), the plan the user picks and whether billing is still loading.
 */
class PremiumViewModel : ViewModel() {
    /**
     * Public and mutable, so any holder may set it; loadingState is a read-only view of the same
     * LiveData.
     */
    val loading = MutableLiveData(false)

    val loadingState: LiveData<Boolean> get() = loading

    private val products = MutableStateFlow<List<SkuDetails>>(emptyList())
    val skuList: StateFlow<List<SkuDetails>> = products

    /**
     * The first three products in sorted order, null where the list is shorter; for example, two
     * products leave third null.
     */
    private val first = MutableStateFlow<SkuDetails?>(null)
    private val second = MutableStateFlow<SkuDetails?>(null)
    private val third = MutableStateFlow<SkuDetails?>(null)
    val firstSku: StateFlow<SkuDetails?> = first
    val secondSku: StateFlow<SkuDetails?> = second
    val thirdSku: StateFlow<SkuDetails?> = third

    private val productCount = MutableStateFlow(0)
    val count: StateFlow<Int> = productCount

    /** The plan picked, by its place in [skuList]; the second (the year) to begin with. */
    private val selected = MutableStateFlow(1)
    val selectedIndex: StateFlow<Int> = selected

    /** The text under the plans follows the plan picked: 0 renewal, 1 price per month of the year, 2 one-time. */
    val discountPercent: StateFlow<Int> = selected

    /**
     * Subscriptions sort before INAPP products because false orders before true, then ascend by
     * parsePeriodDays. sortedWith is stable, so equal keys keep the store's order. A null list
     * becomes empty and clears every slot.
     */
    private val onSale = Observer<List<SkuDetails>?> { list ->
        val sorted = list.orEmpty().sortedWith(compareBy<SkuDetails> { it.type == BillingClient.SkuType.INAPP }
            .thenBy { SubscriptionPeriodUtil.parsePeriodDays(it.subscriptionPeriod) })
        products.value = sorted
        first.value = sorted.getOrNull(0)
        second.value = sorted.getOrNull(1)
        third.value = sorted.getOrNull(2)
        productCount.value = sorted.size
    }

    init {
        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        PurchaseAgent.getProductRepository().skuDetailsLiveData.observeForever(onSale)
    }

    /**
     * The index is stored unchecked against the list, so a value past its end is kept as given.
     */
    fun selectSku(view: View, index: Int) {
        selected.value = index
    }

    override fun onCleared() {
        PurchaseAgent.getProductRepository().skuDetailsLiveData.removeObserver(onSale)
    }
}
