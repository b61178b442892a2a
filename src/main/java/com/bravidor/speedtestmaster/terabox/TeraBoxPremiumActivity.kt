/*
 * Builds a subscription page from one RecyclerView that stacks a header, a banner and a list of
 * SKUs. SKU details arrive through BillingManager's LiveData and become SkuItem rows for the list
 * adapter. Tapping a row logs the click, records the SKU and launches the purchase flow.
 * finishIfPurchased later checks that recorded SKU. startBilling shows a loading flag while the
 * billing connection opens, and closes the page if the connection fails.
 */
package com.bravidor.speedtestmaster.terabox

import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import com.android.billingclient.api.SkuDetails
import com.internet.speedtest.check.wifi.meter.R
import com.bravidor.speedtestmaster.activity.ContinuePayActivity
import com.bravidor.speedtestmaster.base.AppUtil
import com.bravidor.speedtestmaster.premium.BasePremiumActivity
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel
import com.bravidor.speedtestmaster.terabox.bean.SkuItem
import com.bravidor.speedtestmaster.utils.purchase.PurchaseEventAgent
import com.bravidor.speedtestmaster.vo.ProductVO
import databinding.TeraBoxPremiumBinding
import support.PremiumBillingHelper
import support.SkuPriceComparator
import adapter.SkuListAdapter
import adapter.TeraBoxBannerAdapter
import adapter.TeraBoxHeaderAdapter
import billing.BillingManager
import java.util.Collections

/**
 * 会员订阅页面
 */
class TeraBoxPremiumActivity : BasePremiumActivity() {
    /**
     * 布局
     */
    private var binding: TeraBoxPremiumBinding? = null

    /**
     * 选择的订阅
     */
    private var selectedSku: SkuDetails? = null

    /**
     * Created lazily on first use. A row click goes to startSubscription.
     */
    private val skuListAdapter by lazy {
        SkuListAdapter(this, source ?: "").apply {
            setOnSkuClickListener { startSubscription(it) }
        }
    }

    private val concatAdapter: ConcatAdapter by lazy {
        val context = this
        // Isolated view types keep the three child adapters' view type ids from colliding inside
        // the shared RecyclerView.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
        ConcatAdapter(
            config,
            TeraBoxHeaderAdapter().apply {
                setOnCloseListener { context.finish() }
            },
            TeraBoxBannerAdapter(),
            skuListAdapter
        )
    }

    private fun startSubscription(details: SkuDetails) {
        // Stored before launching so finishIfPurchased knows which SKU to check once a purchase
        // completes.
        selectedSku = details
        PurchaseEventAgent.onClickSubscribe(
            this,
            intent.getStringExtra(EXTRA_SOURCE) ?: "",
            details.sku
        )
        purchaseFirebaseEventListener?.setTargetSku(details.sku)
        BillingManager.launchPurchase(this, details)
    }

    /**
     * Subscriptions are matched by period before the "inapp" type is checked. "P1Y" is preselected
     * and shows the discount label. Any other period keeps SkuItem's defaults but is still listed.
     */
    private fun bindSkuItem(details: SkuDetails, item: SkuItem) {
        item.skuDetails = details
        when {
            details.subscriptionPeriod == "P1M" -> {
                item.iconId = R.mipmap.ic_sku_month
                item.periodTextId = R.string.monthly
            }

            details.subscriptionPeriod == "P1Y" -> {
                item.iconId = R.mipmap.ic_sku_year
                item.periodTextId = R.string.yearly
                item.isShowDiscountLabel = true
                item.isSelected = true
            }

            details.type == "inapp" -> {
                item.iconId = R.mipmap.ic_sku_lifetime
                item.periodTextId = R.string.lifetime
            }
        }
    }

    private fun observeSkuDetails() {
        val context = this
        BillingManager.skuRepository.skuDetailsLiveData.observe(
            this,
            { list ->
                val skuItemList = mutableListOf<SkuItem>()
                // When AppUtil.isIn() is true, only the first "inapp" product is shown, and it is
                // preselected. If there is none, the list is empty.
                if (AppUtil.isIn()) {
                    list.firstOrNull { it.type == "inapp" }?.let {
                        val item = SkuItem()
                        context.bindSkuItem(it, item)
                        item.isSelected = true
                        skuItemList.add(item)
                    }
                } else {
                    // Sorts the emitted list in place with SkuPriceComparator, so rows appear in
                    // that order.
                    Collections.sort(list, SkuPriceComparator())
                    list.forEach {
                        val item = SkuItem()
                        context.bindSkuItem(it, item)
                        skuItemList.add(item)
                    }
                }
                // Each emission replaces the adapter's whole item list.
                context.skuListAdapter.setItems(skuItemList)
            }
        )
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.adapter = concatAdapter
    }

    override fun finishIfPurchased() {
        // Does nothing until a SKU has been chosen. The page closes only when startIfNeeded
        // returns true; false or null keeps it open.
        selectedSku?.sku?.let {
            if (ContinuePayActivity.startIfNeeded(this, it) == true) {
                finish()
            }
        }
    }

    /**
     * 页面初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_terabox_premium)
        binding?.lifecycleOwner = this
        // Gives the layout the view model so it can observe loading.
        binding?.viewModel = ViewModelProvider(this).get(PremiumViewModel::class.java)

        // The adapter is attached before observing, so the first SKU emission has somewhere to
        // render.
        setupRecyclerView()
        observeSkuDetails()
    }

    override fun startBilling() {
        // postValue works from any thread, so the callback's thread does not matter. A false
        // result closes the page.
        binding?.viewModel?.loading?.postValue(true)
        PremiumBillingHelper.startConnection {
            binding?.viewModel?.loading?.postValue(false)
            if (!it) {
                finish()
            }
        }
    }

    override fun onProductsLoaded(list: List<ProductVO>) {

    }

    override fun onPurchaseUpdate() {

    }

    companion object {
        /**
         * Intent extra key read in startSubscription. A missing value is logged as an empty
         * string.
         */
        private const val EXTRA_SOURCE = "source"
    }
}
