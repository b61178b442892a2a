/*
 * Turns billing callbacks into analytics events. Play's purchase-flow result becomes a paid,
 * cancelled or failed event, and a confirmed purchase becomes a success or restore event. Every
 * event goes through AppUtil.logEvent with the source fixed at construction and a SKU.
 */
package com.bravidor.speedtestmaster.utils.purchase;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.bravidor.speedtestmaster.base.AppUtil;

import java.util.List;

import billing.PurchaseListener;

/**
 * Reports how a purchase started from the paywall ends (bought, cancelled, failed, confirmed by
 * the server), with the screen it came from and the SKU the user chose.
 */
public class PurchaseFirebaseEventListener implements PurchaseListener {
    private final String source;
    /**
     * The caller sets this before the purchase flow. Flow-result events carry it, and it stays
     * null if never set.
     */
    private String targetSku;

    public PurchaseFirebaseEventListener(String source) {
        this.source = source;
    }

    public void setTargetSku(String targetSku) {
        this.targetSku = targetSku;
    }

    private void log(String key, String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("FromPage", source);
        // The SKU key is always put here, null or not, unlike in PurchaseEventAgent.
        bundle.putString("Sku", sku);
        AppUtil.logEvent(key, bundle);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        // Every code other than OK and USER_CANCELED, such as ITEM_ALREADY_OWNED or a service
        // error, is logged as failed.
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // The confirmed purchase is reported separately through onPurchaseSuccess, so one
                // buy can log both events.
                log("vip_purchase_paid", targetSku);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                log("vip_purchase_cancel", targetSku);
                break;
            default:
                log("vip_purchase_failed", targetSku);
                break;
        }
    }

    @Override
    public void onPurchaseSuccess(@NonNull String sku, boolean isRestore) {
        // The SKU comes from the callback, not from targetSku, so a restore names the product
        // actually restored.
        log(isRestore ? "vip_purchase_restored" : "vip_purchase_success", sku);
    }
}
