/*
 * Re-offers a product only while its SkuDetails are in the purchase agent's loaded product list.
 * The static starter checks that list before starting anything. The screen then looks the product
 * up again by the sku extra, shows its title and price, and its buy button starts the billing flow
 * and closes. Every lookup goes through findSku, so the list is the one source of what can be
 * offered.
 */
package com.bravidor.speedtestmaster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.internet.speedtest.check.wifi.meter.R;
import com.synerix.android.purchase.PurchaseAgent;

import java.util.List;

/**
 * Offered when a purchase flow ended without a purchase: the chosen product again, with a button
 * that restarts its purchase.
 */
public class ContinuePayActivity extends AppCompatActivity {
    public static final String EXTRA_SKU = "sku";

    /**
     * Linear search of the cached product list by sku id. It gives null when the list has not
     * loaded, when the id is null or empty, or when no entry matches.
     */
    private static SkuDetails findSku(String sku) {
        List<SkuDetails> list = PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().getValue();
        if (list == null || TextUtils.isEmpty(sku)) {
            return null;
        }
        for (SkuDetails details : list) {
            if (TextUtils.equals(details.getSku(), sku)) {
                return details;
            }
        }
        return null;
    }

    /** Opens the screen for a product that is on sale; answers whether it did. */
    public static Boolean startIfNeeded(Context context, String sku) {
        // A null context or a product not in the list starts nothing and answers false.
        if (context == null || findSku(sku) == null) {
            return false;
        }
        Intent intent = new Intent(context, ContinuePayActivity.class).putExtra(EXTRA_SKU, sku);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * tryStart runs the same check and start as startIfNeeded but returns a primitive boolean.
     */
    public static class ContinueHelper {
        public static boolean tryStart(Activity activity, String productId) {
            return startIfNeeded(activity, productId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product is looked up again instead of being carried in the intent, so if the list
        // changed since the start the screen closes at once without showing anything.
        SkuDetails sku = findSku(getIntent().getStringExtra(EXTRA_SKU));
        if (sku == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_continue_pay);
        ((TextView) findViewById(R.id.tv_continue_product)).setText(sku.getTitle() + " " + sku.getPrice());
        findViewById(R.id.btn_continue_pay).setOnClickListener(v -> {
            // The purchase is launched and the screen finishes right away; it does not wait for
            // the billing result.
            PurchaseAgent.INSTANCE.launchPurchase(this, sku);
            finish();
        });
        findViewById(R.id.btn_continue_close).setOnClickListener(v -> finish());
    }
}
