/*
 * Runs PremiumActivity end to end on PlayStore.App, where InAppBillingService is bound and
 * StubServer receives receipts. It then checks every place that reads premium state:
 * PremiumStatus, the application's user category, PremiumProxy and the ping list gate.
 * openPremium() waits for products and purchases, opens the paywall from the intent of
 * PremiumActivity.start and lays out its list. advancedPingOpens() taps a ping row and reports
 * whether PingActivity started. Each test reads the receipt count before buying, so it can tell
 * whether the purchase sent a new receipt.
 */
package com.bravidor.speedtestmaster.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingService;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.ContinuePayActivity;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.toolbox.ToolHost;
import com.bravidor.speedtestmaster.toolbox.ping.PingActivity;
import com.bravidor.speedtestmaster.toolbox.ping.adapter.PingListAdapter;
import com.bravidor.speedtestmaster.vo.PingItemVO;
import com.synerix.android.basead3.SynerixAd;
import com.synerix.android.purchase.PurchaseAgent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubserver.StubServer;

/**
 * The paywall with the Play Store stand-in: it offers the products of the stand-in server with their
 * prices and periods; a purchase from it ends not bought and the gates stay shut, and only a
 * purchase that the test lets through makes the user VIP, and a later start finds it in the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayStore.App.class)
public class PremiumPurchaseTest {

    /**
     * StubServer must be up before the application's startup work and the receipt checks reach it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void closeScreens() {
        PlayStore.closeScreens();
    }

    /**
     * Products are awaited first, so the paywall is built with a filled list rather than an empty
     * one.
     */
    private static PremiumActivity openPremium() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStore.awaitProducts();
        PremiumActivity.start(app, PurchaseEntrance.TAB_MAIN_ICON.getValue());
        // start() only records the intent; the screen is built from it through PlayStore.open so
        // that it is closed after the test.
        Intent intent = shadowOf(app).getNextStartedActivity();
        PremiumActivity activity = PlayStore.open(PremiumActivity.class, intent);
        RecyclerView products = activity.findViewById(R.id.rv_products);
        products.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Without measure and layout the list has no child rows, and the getChildAt calls in both
        // tests return null.
        products.layout(0, 0, 1080, 2000);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a preset ping of the tools: true when it runs, false when the paywall opens instead. */
    private static boolean advancedPingOpens() {
        ToolHost host = Robolectric.buildActivity(ToolHost.class).setup().get();
        // A fresh ToolHost hosts an adapter with a single item whose view holder is created and
        // bound by hand, so no list layout is needed.
        PingListAdapter adapter = new PingListAdapter(host);
        adapter.setItems(Collections.singletonList(new PingItemVO.Builder().name("game").url("127.0.0.1").category("game").build()));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // False both when nothing started and when any other screen, such as the paywall, started
        // instead.
        return next != null && next.getComponent().getClassName().equals(PingActivity.class.getName());
    }

    @Test
    public void premiumScreenListsTheStoreProductsAndAPurchaseFromItEndsUnpaid() {
        PremiumActivity activity = openPremium();
        RecyclerView products = activity.findViewById(R.id.rv_products);
        int receipts = StubServer.received("receipt").size();

        // The three products come from InAppBillingService; the rows below give month at $2.99,
        // year at $19.99 and a third plan at $39.99.
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("$2.99", text(products.getChildAt(0), R.id.qi));
        assertEquals("$19.99", text(products.getChildAt(1), R.id.qi));
        assertEquals("$39.99", text(products.getChildAt(2), R.id.qi));
        // The expected text comes from the formatter the screen uses, so the check does not depend
        // on the wording of the strings.
        assertEquals(SubscriptionPeriodUtil.formatPeriod(activity, "P1M"), text(products.getChildAt(0), R.id.pi));
        assertEquals(SubscriptionPeriodUtil.formatPeriod(activity, "P1Y"), text(products.getChildAt(1), R.id.pi));

        // Row 1 is the yearly product, whose id ContinuePayActivity must receive as EXTRA_SKU.
        products.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_subscribe).performClick();
        // No approveNextPurchase() call comes before this flow, so the store gives its default
        // answer.
        PlayStore.runPurchaseFlow(activity);

        // The store answered "user cancelled": the paywall offers the product again, nothing is bought.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContinuePayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("premium_12_months_20190618", next.getStringExtra(ContinuePayActivity.EXTRA_SKU));
        // An unchanged count shows that no receipt reached StubServer.
        assertEquals(receipts, StubServer.received("receipt").size());
        assertFalse(PremiumStatus.INSTANCE.isPremium());
        assertEquals(UserCategory.GENERAL, SpeedTestApplication.getInstance2().getUserCategory());
        // PremiumProxy is asked as well, because it is the path the other features read.
        PremiumProxy.getInstance().checkUserCategory(category -> assertEquals(UserCategory.GENERAL, category));
        assertFalse(advancedPingOpens());
    }

    @Test
    public void aPurchaseThatTheTestLetsThroughMakesTheUserVipAndOpensTheGates() {
        PremiumActivity activity = openPremium();
        RecyclerView products = activity.findViewById(R.id.rv_products);
        int receipts = StubServer.received("receipt").size();
        // The gate is checked as shut before the purchase, so the true result at the end is due to
        // the purchase.
        assertFalse(advancedPingOpens());

        // Lets only the next purchase through; it must come before runPurchaseFlow, whose store
        // screen decides its answer during setup.
        InAppBillingService.approveNextPurchase();
        // Row 0 is the monthly product, whose id the receipt and the entitlement must carry.
        products.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_subscribe).performClick();
        PlayStore.runPurchaseFlow(activity);
        // The receipt has to go through StubServer before the subscription turns active, so the
        // test polls for that instead of asserting at once.
        PlayStore.await(() -> PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());

        // The receipt was checked with the purchase server, which granted the month.
        assertEquals("premium_1_month_20190618", StubServer.received("receipt").get(receipts).get("product_id").getAsString());
        assertTrue(PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());
        assertEquals("premium_1_month_20190618",
                PurchaseAgent.INSTANCE.getEntitlementRepository().getActiveEntitlements().get(0).getProduct_identifier());
        assertTrue(PremiumStatus.INSTANCE.isPremium());
        assertEquals(UserCategory.VIP, SpeedTestApplication.getInstance2().getUserCategory());
        // The one category that the device-list limit, the history tip and the free-test quota ask.
        PremiumProxy.getInstance().checkUserCategory(category -> assertEquals(UserCategory.VIP, category));
        // A VIP user is left with no ad platform.
        assertNull(SynerixAd.INSTANCE.getPlatform());
        // After a successful purchase the paywall closes itself.
        assertTrue(activity.isFinishing());
        assertTrue(advancedPingOpens());

        // A later start asks the store for the purchases owned: it still has the month.
        RuntimeEnvironment.getApplication().onCreate();
        // After onCreate() runs again, the wait is for a non-empty purchase list, which shows that
        // the store was asked again.
        PlayStore.await(() -> PurchaseAgent.INSTANCE.getPurchases().getValue() != null
                && !PurchaseAgent.INSTANCE.getPurchases().getValue().isEmpty());
        assertEquals(Collections.singletonList("premium_1_month_20190618"),
                PurchaseAgent.INSTANCE.getPurchases().getValue().get(0).getSkus());
    }
}
