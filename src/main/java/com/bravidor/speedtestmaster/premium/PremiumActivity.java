package com.bravidor.speedtestmaster.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.synerix.android.purchase.PurchaseAgent;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;

import java.util.List;

/**
 * The paywall: one row per product of the store; a tap starts its purchase. Any active purchase
 * closes the screen. The entrance it was opened from travels as EXTRA_SOURCE.
 */
public class PremiumActivity extends BaseActivity {
    public static final String EXTRA_SOURCE = "source";

    public static void start(Context context, String entrance) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra(EXTRA_SOURCE, entrance);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        AppUtil.logEvent("vip_show_" + getIntent().getStringExtra(EXTRA_SOURCE));
        findViewById(R.id.premium_close).setOnClickListener(v -> finish());
        PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().observe(this, this::showProducts);
        PurchaseAgent.INSTANCE.getPurchaseRepository().getActivePurchases().observe(this, purchases -> {
            if (purchases != null && !purchases.isEmpty()) {
                finish();
            }
        });
    }

    private void showProducts(List<SkuDetails> products) {
        LinearLayout list = findViewById(R.id.premium_products);
        list.removeAllViews();
        if (products == null) {
            return;
        }
        for (SkuDetails product : products) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_tool, list, false);
            row.setText(product.getTitle() + "  " + product.getPrice());
            row.setOnClickListener(v -> PurchaseAgent.INSTANCE.launchPurchase(this, product));
            list.addView(row);
        }
    }
}
