/*
 * Stand-in for the Google Play Store's billing service (the host that the Play Billing library binds
 * with the action com.android.vending.billing.InAppBillingService.BIND in package com.android.vending).
 * It answers the library's calls over its binder: billing supported, SKU details of the asked skus
 * and type with the prices and periods of the stand-in server's product data
 * (GET <speedtest.server>/billing/v1/products?platform=android), the purchases owned, acknowledge and
 * consume. Every purchase flow opens PurchaseActivity, which ends it not bought (user cancelled),
 * unless a test's own call to approveNextPurchase() let the next one through. What was bought stays
 * in the store's storage on the device, so a later start of the app finds it.
 * No device has it: a test registers it as the bound service of com.android.vending.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InAppBillingService extends Service {
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_UNAVAILABLE = 4;
    static final int ITEM_NOT_OWNED = 8;

    private static volatile boolean approveNext;

    /** The purchases this store made, by token: the purchase JSON, kept on the device. */
    static SharedPreferences owned(Context context) {
        return context.getSharedPreferences("com.android.vending.billing.owned", Context.MODE_PRIVATE);
    }

    /** A test's own call: the next purchase flow ends bought instead of cancelled. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    static boolean takeApproval() {
        boolean approved = approveNext;
        approveNext = false;
        return approved;
    }

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code != 1 && code != 4 && code != 8 && code != 11 && code != 12 && code != 901 && code != 902) {
                return false;
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            reply.writeNoException();
            switch (code) {
                case 1: // isBillingSupported(apiVersion, packageName, type)
                    data.readString();
                    reply.writeInt(apiVersion <= 16 ? OK : 3);
                    return true;
                case 8: // getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, extras)
                    String sku = data.readString();
                    String buyType = data.readString();
                    data.readString();
                    writeBundle(reply, buyIntent(packageName, sku, buyType, readBundle(data)));
                    return true;
                case 4: // getPurchases(3, packageName, type, continuationToken): Billing's query while it knows no API 9
                case 11: // getPurchasesExtraParams(apiVersion, packageName, type, continuationToken, extras)
                    writeBundle(reply, purchases(owned(InAppBillingService.this), packageName, data.readString()));
                    return true;
                case 12: // consumePurchaseExtraParams(apiVersion, packageName, token, extras)
                    String consumed = data.readString();
                    boolean owns = owned(InAppBillingService.this).contains(consumed);
                    owned(InAppBillingService.this).edit().remove(consumed).commit();
                    writeBundle(reply, result(owns ? OK : ITEM_NOT_OWNED));
                    return true;
                case 901: // getSkuDetailsExtraParams(apiVersion, packageName, type, skus, extras)
                    String type = data.readString();
                    writeBundle(reply, skuDetails(packageName, type, readBundle(data).getStringArrayList("ITEM_ID_LIST")));
                    return true;
                default: // 902 acknowledgePurchaseExtraParams(apiVersion, packageName, token, extras)
                    String token = data.readString();
                    String stored = owned(InAppBillingService.this).getString(token, null);
                    if (stored != null) {
                        JSONObject purchase = parse(stored);
                        put(purchase, "acknowledged", true);
                        owned(InAppBillingService.this).edit().putString(token, purchase.toString()).commit();
                    }
                    writeBundle(reply, result(stored != null ? OK : ITEM_NOT_OWNED));
                    return true;
            }
        }
    };

    /** A store that starts lets no purchase through that a test approved before. */
    @Override
    public void onCreate() {
        super.onCreate();
        approveNext = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }

    private static Bundle result(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /** The purchase screen for a sku on sale, told what it sells. */
    private Bundle buyIntent(String packageName, String sku, String type, Bundle extras) {
        JSONObject product = products(packageName).get(sku);
        if (product == null || !type.equals(product.optString("type"))) {
            return result(ITEM_UNAVAILABLE);
        }
        Intent screen = new Intent(this, PurchaseActivity.class)
                .putExtra("packageName", packageName)
                .putExtra("sku", sku)
                .putExtra("accountId", extras.getString("accountId"));
        Bundle bundle = result(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), screen,
                PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    private static Bundle purchases(SharedPreferences owned, String packageName, String type) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> json = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Object stored : owned.getAll().values()) {
            JSONObject purchase = parse((String) stored);
            if (packageName.equals(purchase.optString("packageName")) && type.equals(purchase.optString("type"))) {
                skus.add(purchase.optString("productId"));
                json.add(purchase.toString());
                // Each signature is an empty string, where the Play Store signs every purchase's
                // JSON.
                signatures.add("");
            }
        }
        Bundle bundle = result(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", json);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    private static Bundle skuDetails(String packageName, String type, List<String> skus) {
        Map<String, JSONObject> products = products(packageName);
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus != null ? skus : new ArrayList<String>()) {
            JSONObject product = products.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(details(product).toString());
            }
        }
        Bundle bundle = result(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** The SKU details the store shows for a product of the server's data. */
    static JSONObject details(JSONObject product) {
        long micros = product.optLong("price_amount_micros");
        String currency = product.optString("price_currency_code");
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currency));
        JSONObject details = new JSONObject();
        put(details, "productId", product.optString("product_id"));
        put(details, "type", product.optString("type"));
        put(details, "price", format.format(micros / 1_000_000.0));
        put(details, "price_amount_micros", micros);
        put(details, "price_currency_code", currency);
        put(details, "title", product.optString("title"));
        put(details, "description", product.optString("description"));
        if (product.has("subscription_period")) {
            put(details, "subscriptionPeriod", product.optString("subscription_period"));
        }
        return details;
    }

    /** The products on sale for the app, by id, from the stand-in server (none when it does not answer). */
    static Map<String, JSONObject> products(String packageName) {
        Map<String, JSONObject> products = new ConcurrentHashMap<>();
        String base = System.getProperty("speedtest.server", "http://127.0.0.1:8765");
        try (InputStream in = new URL(base + "/billing/v1/products?platform=android").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONArray list = new JSONObject(out.toString(StandardCharsets.UTF_8.name())).getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                JSONObject product = list.getJSONObject(i);
                if (packageName.equals(product.optString("app_package_name"))) {
                    products.put(product.optString("product_id"), product);
                }
            }
        } catch (IOException | JSONException e) {
            // No server, no products.
        }
        return products;
    }

    static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
