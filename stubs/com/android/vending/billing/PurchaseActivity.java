/*
 * Stand-in for the Google Play Store's purchase screen, which the buy intent of InAppBillingService
 * opens for the Play Billing library's ProxyBillingActivity. No payment can be made here: the flow
 * ends at once, not bought (user cancelled). Only after a test's own call to
 * InAppBillingService.approveNextPurchase() does the next flow end bought: the store then owns a new
 * purchase of the sku (kept on the device) and tells Google's purchase records (the stand-in server) its token.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.UUID;

import stubserver.StubServer;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (!InAppBillingService.takeApproval()) {
            result.putExtra("RESPONSE_CODE", InAppBillingService.USER_CANCELED);
            setResult(RESULT_CANCELED, result);
            finish();
            return;
        }
        String packageName = getIntent().getStringExtra("packageName");
        String sku = getIntent().getStringExtra("sku");
        JSONObject product = InAppBillingService.products(packageName).get(sku);
        // The token is a random UUID, and the order id is "GPA." plus the UUID's first eight
        // characters, unlike the tokens the Play Store issues.
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        InAppBillingService.put(purchase, "orderId", "GPA." + token.substring(0, 8));
        InAppBillingService.put(purchase, "packageName", packageName);
        InAppBillingService.put(purchase, "productId", sku);
        InAppBillingService.put(purchase, "type", product != null ? product.optString("type") : "");
        InAppBillingService.put(purchase, "purchaseTime", System.currentTimeMillis());
        InAppBillingService.put(purchase, "purchaseState", 0);
        InAppBillingService.put(purchase, "purchaseToken", token);
        InAppBillingService.put(purchase, "acknowledged", false);
        if (getIntent().getStringExtra("accountId") != null) {
            InAppBillingService.put(purchase, "obfuscatedAccountId", getIntent().getStringExtra("accountId"));
        }
        InAppBillingService.owned(this).edit().putString(token, purchase.toString()).commit();
        StubServer.recordPlayPurchase(token, sku);
        result.putExtra("RESPONSE_CODE", InAppBillingService.OK);
        result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        // The signature is always empty, whereas the Play Store signs the purchase data with the
        // app's license key.
        result.putExtra("INAPP_DATA_SIGNATURE", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
