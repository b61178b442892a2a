package com.synerix.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import billing.PurchaseConfig;
import billing.PurchaseListener;

/**
 * The purchase SDK against a purchase server on 127.0.0.1: the user is premium only while the
 * server grants an entitlement, and a receipt Play reports is checked with the server first.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAgentTest {
    private static final String SKU_JSON = "{\"productId\":\"sub_year\",\"type\":\"subs\",\"price\":\"$9.99\","
            + "\"price_amount_micros\":9990000,\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1Y\","
            + "\"title\":\"Year\",\"description\":\"Premium for a year\"}";
    private static final String PURCHASE_JSON = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.internet.speedtest.check.wifi.meter\","
            + "\"productId\":\"sub_year\",\"purchaseTime\":1,\"purchaseState\":1,\"purchaseToken\":\"token-1\",\"acknowledged\":false}";

    private HttpServer server;
    private final List<String> receipts = Collections.synchronizedList(new ArrayList<>());
    private volatile String entitlementsAnswer = "{\"entitlements\":[]}";
    private volatile int receiptCode = 200;
    private volatile String receiptAnswer = "{\"entitlements\":[]}";
    private final List<String> successes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/billing/v1/entitlements", ex -> answer(ex, 200, entitlementsAnswer));
        server.createContext("/billing/v1/products", ex -> answer(ex, 200, "{\"products\":[]}"));
        server.createContext("/billing/v1/receipts", ex -> {
            receipts.add(read(ex.getRequestBody()));
            answer(ex, receiptCode, receiptAnswer);
        });
        server.start();
        System.setProperty("speedtest.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("speedtest.server");
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static String entitlement(long expiresMs) {
        return "{\"entitlements\":[{\"entitlement_id\":\"premium\",\"expires_date_ms\":" + expiresMs
                + ",\"product_identifier\":\"sub_year\",\"payment_state\":1}]}";
    }

    private void initialize() {
        Application app = RuntimeEnvironment.getApplication();
        PurchaseConfig config = new PurchaseConfig();
        config.setContext(app);
        config.setPackageName("com.internet.speedtest.check.wifi.meter");
        config.setAppName("StPro");
        config.setAppVersion("1.53.0");
        PurchaseAgent.INSTANCE.initialize(app, config);
        PurchaseAgent.INSTANCE.setEventListener(new PurchaseListener() {
            @Override
            public void onPurchaseSuccess(@NonNull String sku, boolean isRestore) {
                successes.add(sku + (isRestore ? ":restore" : ""));
            }

            @Override
            public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> list) {
            }
        });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseAttemptWithoutAPurchaseLeavesTheUserUnpaid() throws Exception {
        initialize();
        PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().setValue(
                Collections.singletonList(new SkuDetails(SKU_JSON)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PurchaseAgent.INSTANCE.launchPurchase(activity, PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().getValue().get(0));
        await(() -> false);

        assertFalse(PurchaseAgent.INSTANCE.isBillingReady());
        assertFalse(PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());
        assertFalse(PurchaseAgent.INSTANCE.getPurchaseStatus().isVip());
        assertTrue(PurchaseAgent.INSTANCE.getEntitlementRepository().getActiveEntitlements().isEmpty());
        assertTrue(receipts.isEmpty());
        assertTrue(successes.isEmpty());
    }

    @Test
    public void onlyAnEntitlementInForceMakesTheUserPremium() throws Exception {
        entitlementsAnswer = entitlement(System.currentTimeMillis() + 86_400_000L);
        initialize();
        await(() -> PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());
        assertTrue(PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());
        assertEquals("sub_year", PurchaseAgent.INSTANCE.getEntitlementRepository().getActiveEntitlements().get(0).getProduct_identifier());

        entitlementsAnswer = entitlement(System.currentTimeMillis() - 1000L);
        initialize();
        await(() -> PurchaseAgent.INSTANCE.getEntitlementRepository().getCachedEntitlements().size() == 1
                && PurchaseAgent.INSTANCE.getPurchaseRepository().getEntitlementsLiveData().getValue() != null);
        assertFalse(PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());
        assertEquals(1, PurchaseAgent.INSTANCE.getEntitlementRepository().getCachedEntitlements().size());
    }

    @Test
    public void aPurchaseFromPlayIsCheckedWithTheServerBeforeItCounts() throws Exception {
        initialize();
        PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().setValue(
                Collections.singletonList(new SkuDetails(SKU_JSON)));
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        // The server refuses the receipt: nothing is granted.
        receiptCode = 403;
        PurchaseAgent.INSTANCE.getBillingRepository().onPurchasesUpdated(ok, new ArrayList<>(List.of(new Purchase(PURCHASE_JSON, "sig"))));
        await(() -> receipts.size() == 1);
        await(() -> false);
        assertTrue(successes.isEmpty());
        assertFalse(PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());

        // The server accepts it and grants the entitlement.
        receiptCode = 200;
        receiptAnswer = entitlement(System.currentTimeMillis() + 86_400_000L);
        PurchaseAgent.INSTANCE.getBillingRepository().onPurchasesUpdated(ok, new ArrayList<>(List.of(new Purchase(PURCHASE_JSON, "sig"))));
        await(() -> PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());

        JSONObject receipt = new JSONObject(receipts.get(1));
        assertEquals("token-1", receipt.getString("fetch_token"));
        assertEquals("sub_year", receipt.getString("product_id"));
        assertEquals(9990000L, receipt.getLong("price"));
        assertFalse(receipt.getBoolean("is_restore"));
        assertEquals(List.of("sub_year"), successes);
        assertTrue(PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());
    }
}
