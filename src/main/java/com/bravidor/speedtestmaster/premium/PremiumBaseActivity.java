/*
 * Base for purchase screens; it connects the activity to PurchaseAgent's repositories and routes
 * results to subclass hooks. onCreate reads the "source" extra, registers a
 * PurchaseFirebaseEventListener, logs the screen and observes three LiveData streams. SKU details
 * become sorted ProductVO lists for onProductsLoaded or onProductsEmpty. Any active purchase
 * removes ads and closes the screen. Response codes 6 or 1 run finishAfterPurchase. Buying goes
 * through onSubscribeRequested, which may show an upgrade dialog, then subscribe, which records
 * the product and launches billing for the matching SKU.
 */
package com.bravidor.speedtestmaster.premium;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;
import com.synerix.android.purchase.PurchaseAgent;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.ContinuePayActivity;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.premium.product.ProductPeriodComparator;
import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.purchase.PurchaseEventAgent;
import com.bravidor.speedtestmaster.utils.purchase.PurchaseFirebaseEventListener;
import com.bravidor.speedtestmaster.vo.ProductVO;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public abstract class PremiumBaseActivity extends BaseActivity {
    private static final String TAG = "f";
    public static final String EXTRA_SOURCE = "source";
    /**
     * Holds the upgrade dialog once it is built; dismissDialog, called from the click handlers and
     * onDestroy, closes it if it is showing.
     */
    private AlertDialog dialog;
    protected PurchaseFirebaseEventListener eventListener;
    protected String source;
    private String selectedMonth;
    /**
     * Set by subscribe and read by finishAfterPurchase to decide on the continue-pay flow. It is
     * cleared whenever active purchases are emitted.
     */
    private ProductVO selectedProduct;
    private CompositeDisposable disposables = new CompositeDisposable();

    private void handleProductList(List<?> purchases) {
        // Any non-empty list removes ads and finishes the screen, including a list already present
        // when the screen opens, since LiveData delivers its current value on observe.
        if (!CollectionUtils.isEmpty(purchases)) {
            AdManager.INSTANCE.removeAds();
            closeActivity();
        }
        // Cleared on every emission, even an empty list, so a later purchase response finds no
        // selected product.
        this.selectedProduct = null;
    }

    private void handlePurchaseState(Integer state) {
        // The Integer is unboxed here, so a null response code throws NullPointerException.
        if (state.intValue() == 6 || state.intValue() == 1) {
            finishAfterPurchase();
        }
    }

    private void onMonthlyUpgradeClick(ProductVO monthlyProduct, View v) {
        // Logs the upgrade event, starts billing for the product bound as monthlyProduct, then
        // records its month for the debug log and closes the dialog.
        AppUtil.logEvent("adRemove_subscribe_1month_upgrade");
        subscribe(monthlyProduct);
        this.selectedMonth = monthlyProduct.getLogEventMonth();
        LogUtil.d(TAG, this.selectedMonth);
        dismissDialog();
    }

    private void onUpgradeClick(ProductVO upgradeProduct, View v) {
        subscribe(upgradeProduct);
        dismissDialog();
    }

    private List<ProductVO> toProductVos(List<SkuDetails> skuDetailsList) {
        List<ProductVO> productVos = new ArrayList<>();
        // A null SKU list yields an empty list, which the observer in onCreate routes to
        // onProductsEmpty.
        if (skuDetailsList == null) {
            return productVos;
        }
        for (SkuDetails details : skuDetailsList) {
            productVos.add(fillProduct(new ProductVO(), details));
        }
        return productVos;
    }

    private ProductVO fillProduct(ProductVO productVO, SkuDetails skuDetails) {
        productVO.setProductId(skuDetails.getSku());
        productVO.setType(skuDetails.getType());
        productVO.setSubscriptionPeriod(skuDetails.getSubscriptionPeriod());
        productVO.setPrice(skuDetails.getPrice());
        productVO.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        // Price stays the store's formatted string, while this field holds the amount in
        // millionths, for example 4990000 for 4.99.
        productVO.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        productVO.setTitle(skuDetails.getTitle());
        productVO.setDescription(skuDetails.getDescription());
        return productVO;
    }

    protected void dismissDialog() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    protected void onSetupContent() {
    }

    protected void finishAfterPurchase() {
        // The shared purchase result is reset before any check, so it is cleared even when no
        // product was selected here.
        PurchaseAgent.INSTANCE.getPurchaseResult().reset();
        if (this.selectedProduct == null) {
            return;
        }
        String productId = this.selectedProduct.getProductId();
        // The screen finishes only if ContinueHelper.tryStart returns true for this product id;
        // otherwise it stays open.
        if (!TextUtils.isEmpty(productId) && ContinuePayActivity.ContinueHelper.tryStart(this, productId)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getIntent() != null) {
            this.source = getIntent().getStringExtra(EXTRA_SOURCE);
            LogUtil.d(TAG, "===========>source:" + this.source);
        }
        // The listener is built after source is read so it carries that value; if the intent is
        // missing, source stays null.
        this.eventListener = new PurchaseFirebaseEventListener(this.source);
        PurchaseAgent purchaseAgent = PurchaseAgent.INSTANCE;
        purchaseAgent.setEventListener(this.eventListener);
        PurchaseEventAgent.INSTANCE.onVipShow(this, this.source);
        // These observers follow the activity lifecycle, so updates arrive only while it is at
        // least started and stop at destroy.
        purchaseAgent.getProductRepository().getSkuDetails().observe(this, new Observer<List<SkuDetails>>() {
            public void onChanged(List<SkuDetails> skuDetails) {
                List<ProductVO> products = PremiumBaseActivity.this.toProductVos(skuDetails);
                // Sorting runs on a new list each time and before the empty check, so subclasses
                // always receive products in period order.
                Collections.sort(products, new ProductPeriodComparator());
                if (!CollectionUtils.isEmpty(products)) {
                    PremiumBaseActivity.this.onProductsLoaded(products);
                } else {
                    PremiumBaseActivity.this.onProductsEmpty();
                }
            }
        });
        purchaseAgent.getPurchaseRepository().getActivePurchases().observe(this, purchases -> handleProductList(purchases));
        purchaseAgent.getPurchaseResult().getResponseCode().observe(this, state -> handlePurchaseState(state));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Runs on every destroy, including configuration changes that recreate the activity.
        PurchaseEventAgent.INSTANCE.onVipClose(this);
        if (this.disposables != null) {
            this.disposables.dispose();
            this.disposables = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.disposables != null) {
            this.disposables.clear();
        }
    }

    protected void logEvent(String key, String value) {
        Bundle bundle = new Bundle();
        // Every event carries the launch source under FromPage and the given value under Month.
        bundle.putString("FromPage", this.source);
        bundle.putString("Month", value);
        AppUtil.logEvent(key, bundle);
    }

    protected void onSubscribeRequested(ProductVO selectedProduct, List<ProductVO> productVos) {
        if (selectedProduct != null) {
            this.selectedMonth = selectedProduct.getLogEventMonth();
            // getUpgradeVO is used without a null check, so every product reaching here must carry
            // one. A product that is not an upgrade is bought at once.
            if (!selectedProduct.getUpgradeVO().isUpgrade()) {
                subscribe(selectedProduct);
                return;
            }
            ProductVO upgradeProduct = null;
            // Looks for the loaded product whose id equals the selection's target id. The dialog
            // is offered only when that target exists; otherwise the selection is bought directly.
            for (ProductVO productVO : productVos) {
                if (TextUtils.equals(productVO.getProductId(), selectedProduct.getUpgradeVO().getTargetProductId())) {
                    upgradeProduct = productVO;
                    break;
                }
            }
            if (upgradeProduct != null) {
                // Because of the argument order, btn_upgrade buys the upgrade target and
                // tv_continue buys the originally selected product.
                showUpgradeDialog(upgradeProduct, selectedProduct);
            } else {
                subscribe(selectedProduct);
            }
        }
    }

    protected void closeActivity() {
        finish();
    }

    protected void subscribe(ProductVO selectedProduct) {
        // The product is stored before the lookup, so finishAfterPurchase sees it even when no SKU
        // matches and billing never starts.
        this.selectedProduct = selectedProduct;
        List<SkuDetails> skuDetailsList = PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().getValue();
        // Until SKU data has loaded, nothing launches.
        if (skuDetailsList == null) {
            return;
        }
        for (int i = 0; i < skuDetailsList.size(); i++) {
            // Only the first SKU whose id matches is used. The listener's target SKU is set before
            // launchPurchase is called.
            if (TextUtils.equals(skuDetailsList.get(i).getSku(), selectedProduct.getProductId())) {
                if (this.eventListener != null) {
                    this.eventListener.setTargetSku(skuDetailsList.get(i).getSku());
                }
                PurchaseEventAgent.INSTANCE.onClickSubscribe(this, this.source, skuDetailsList.get(i).getSku());
                PurchaseAgent.INSTANCE.launchPurchase(this, skuDetailsList.get(i));
                return;
            }
        }
    }

    protected abstract void onProductsEmpty();

    protected abstract void onProductsLoaded(List<ProductVO> list);

    protected void showUpgradeDialog(final ProductVO monthlyProduct, final ProductVO upgradeProduct) {
        // An existing dialog is reshown as it is, keeping the products bound when it was first
        // built, even if different products are passed now.
        if (this.dialog != null) {
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
            return;
        }
        // The show event is logged only when the dialog is first built, not when it is reshown.
        AppUtil.logEvent("adRemove_subscribe_1month_show");
        View v = getLayoutInflater().inflate(R.layout.dialog_upgrade, null);
        AutofitTextView btnShowUpgrade = v.findViewById(R.id.btn_upgrade);
        TextView btnUpgrade = v.findViewById(R.id.tv_continue);
        btnUpgrade.getPaint().setFlags(8);
        btnShowUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremiumBaseActivity.this.onMonthlyUpgradeClick(monthlyProduct, view);
            }
        });
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremiumBaseActivity.this.onUpgradeClick(upgradeProduct, view);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(v);
        // builder.show() both creates and displays the dialog, and the result is kept for reuse
        // and dismissal.
        this.dialog = builder.show();
    }
}
