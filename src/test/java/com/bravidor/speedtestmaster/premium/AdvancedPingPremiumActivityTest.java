/*
 * Checks AdvancedPingPremiumActivity against products pushed straight into PurchaseAgent's
 * repository, on the default application where PlayStore.install never runs. PurchaseAgent is
 * initialised with a PurchaseConfig before the products are set. The screen is opened through
 * PlayStore.open, so the @After hook destroys it. The list must show the monthly plan before the
 * yearly one. The subscribe tap must leave both the subscription and PremiumStatus inactive.
 */
package com.bravidor.speedtestmaster.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.bravidor.speedtestmaster.R;
import com.synerix.android.purchase.PurchaseAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import billing.PurchaseConfig;

/**
 * The advanced-ping paywall offers the products of the store, shortest period first; subscribing
 * without Google Play buys nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedPingPremiumActivityTest {

    /**
     * Builds SkuDetails from the JSON form the billing library parses, using the id as the title
     * and an empty description. Nothing is escaped, so id, period and price must not contain
     * quotes.
     */
    private static SkuDetails sku(String id, String period, String price, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\""
                + period + "\",\"title\":\"" + id + "\",\"description\":\"\"}");
    }

    @After
    public void closeScreens() {
        // Destroys the paywall so that it cannot receive purchase results meant for the next test.
        PlayStore.closeScreens();
    }

    @Test
    public void showsThePlansOfTheStoreAndStaysUnpaidWithoutAPurchase() throws Exception {
        PurchaseConfig config = new PurchaseConfig();
        config.setPackageName("com.internet.speedtest.check.wifi.meter");
        config.setAppName("StPro");
        PurchaseAgent.INSTANCE.initialize(RuntimeEnvironment.getApplication(), config);
        // Given year first, then month; the assertions below expect month ($1.99) in row 0, so the
        // order on screen comes from the activity, not from this list.
        PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().setValue(Arrays.asList(
                sku("sub_year", "P1Y", "$9.99", 9_990_000L), sku("sub_month", "P1M", "$1.99", 1_990_000L)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedPingPremiumActivity.class)
                .putExtra("source", "pinglist");
        AdvancedPingPremiumActivity activity = PlayStore.open(AdvancedPingPremiumActivity.class, intent);
        // Lets the posted work of setup and of the repository value run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView products = activity.findViewById(R.id.rv_products);
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) returns null. An area of 1080 by 2000 px leaves room for both rows.
        products.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 1080, 2000);

        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("$1.99", ((TextView) products.getChildAt(0).findViewById(R.id.qi)).getText().toString());
        assertEquals("$9.99", ((TextView) products.getChildAt(1).findViewById(R.id.qi)).getText().toString());
        // The button must be visible so that the tap below reaches the purchase path.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_subscribe).getVisibility());

        // This class does not use PlayStore.App, so no billing service is registered for the tap
        // to bind.
        activity.findViewById(R.id.btn_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive());
        assertFalse(PremiumStatus.INSTANCE.isPremium());
    }
}
