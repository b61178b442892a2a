/*
 * A lazily created singleton that, when first created, registers itself for activity lifecycle
 * callbacks and observes the product LiveData. dispatch stores one pending product. launchPending
 * is retried from dispatch, from every activity resume and from every product list update, so the
 * purchase starts as soon as both a resumed activity and a product list exist. A newer dispatch
 * replaces one not yet launched.
 */
package com.bravidor.speedtestmaster.purchase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.vo.ProductVO;
import com.synerix.android.purchase.PurchaseAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The app's purchase events. {@link #EVENT_PURCHASE_PRODUCT} (a deep link's sku and type) starts the
 * purchase of that product through the purchase SDK, from the activity in front, once the product
 * is known to be on sale; a product that the store does not sell is dropped.
 */
public class PurchaseManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PurchaseManager";
    public static final int EVENT_PURCHASE_PRODUCT = 100011;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully set-up instance.
     */
    private static volatile PurchaseManager instance;

    /**
     * Weak, so this singleton does not keep a paused or destroyed activity alive; it is empty
     * until the first resume.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    /**
     * At most one product waits. It is cleared before the sale list is searched, so each request
     * is tried once and a miss is dropped.
     */
    private ProductVO pending;

    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    // Registered before it is published to instance; a callback arriving now
                    // reaches launchPending with pending still null, which returns at once.
                    PurchaseManager manager = new PurchaseManager();
                    SpeedTestApplication.getInstance2().registerActivityLifecycleCallbacks(manager);
                    PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().observeForever(list -> manager.launchPending());
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public void dispatch(int event, ProductVO product) {
        // Another event, a null product or an empty product id is logged and ignored, and an
        // earlier pending product stays in place.
        if (event != EVENT_PURCHASE_PRODUCT || product == null || TextUtils.isEmpty(product.getProductId())) {
            LogUtil.d(TAG, "event " + event + " not handled");
            return;
        }
        pending = product;
        launchPending();
    }

    private void launchPending() {
        List<SkuDetails> onSale = PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().getValue();
        Activity activity = resumed.get();
        // Waits for the store's products and for an activity in front.
        if (pending == null || onSale == null || activity == null || activity.isFinishing()) {
            return;
        }
        ProductVO product = pending;
        pending = null;
        for (SkuDetails details : onSale) {
            // The sku must match. An empty requested type accepts any type, so the first details
            // with that sku win; a given type must equal the details' type.
            if (TextUtils.equals(details.getSku(), product.getProductId())
                    && (TextUtils.isEmpty(product.getType()) || TextUtils.equals(details.getType(), product.getType()))) {
                PurchaseAgent.INSTANCE.launchPurchase(activity, details);
                return;
            }
        }
        LogUtil.d(TAG, "not on sale: " + product.getProductId());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumed = new WeakReference<>(activity);
        launchPending();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Clears only when the paused activity is the one held, so a late pause of an older
        // activity does not drop a newer resumed one.
        if (resumed.get() == activity) {
            resumed.clear();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
