/*
 * Runs with PlayStore.App as the application, StubServer running for the class, and
 * PlayStore.closeScreens called after each test. The paywall test waits for the store's products
 * and opens the premium activity through PlayStore. It lays the list out by hand so every row is
 * attached, then checks periods, prices and the discount label. It taps the monthly row and
 * expects the purchase flow to hand over to ContinuePayActivity while premium stays off. The
 * redemption test types a code and taps redeem, checks that a fresh instance shows the same code,
 * then opens the tutorials and backs out of them.
 */
package com.bravidor.speedtestmaster.terabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.ContinuePayActivity;
import com.bravidor.speedtestmaster.premium.PlayStore;
import com.bravidor.speedtestmaster.premium.PremiumStatus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The TeraBox offer: its paywall lists the store's products (the year preselected with its label)
 * and a tap buys one, which ends not bought; its redemption page keeps the code and redeems it on
 * the web, and opens the tutorials.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayStore.App.class)
public class TeraBoxScreensTest {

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
     * Reads the TextView under the given id within a row; a missing id or a view of another type
     * makes this throw.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paywallListsTheProductsAndATapBuysOneWhichEndsUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        // Waits for the store's products first, so the screen is built with them.
        PlayStore.awaitProducts();
        Intent intent = new Intent(app, TeraBoxPremiumActivity.class).putExtra("source", "terabox");
        TeraBoxPremiumActivity activity = PlayStore.open(TeraBoxPremiumActivity.class, intent);
        PlayStore.await(() -> false);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out by hand at a fixed 1080 by 4000 pixels gives the RecyclerView
        // room to attach all five rows, so getChildAt reaches each of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // Head, banner, then the products, cheapest first.
        assertEquals(5, list.getAdapter().getItemCount());
        View month = list.getChildAt(2);
        View year = list.getChildAt(3);
        assertEquals(app.getString(R.string.monthly), text(month, R.id.tv_sku_period));
        assertEquals("$2.99", text(month, R.id.tv_sku_price));
        assertEquals(app.getString(R.string.yearly), text(year, R.id.tv_sku_period));
        assertEquals("$19.99", text(year, R.id.tv_sku_price));
        // Only the yearly row shows its discount label.
        assertEquals(View.VISIBLE, year.findViewById(R.id.tv_sku_discount).getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.tv_sku_discount).getVisibility());
        assertEquals("$39.99", text(list.getChildAt(4), R.id.tv_sku_price));

        // Tapping the monthly row starts a purchase that runPurchaseFlow carries through; it ends
        // unpaid, so the next screen is ContinuePayActivity for premium_1_month_20190618 and
        // premium stays off.
        month.performClick();
        PlayStore.runPurchaseFlow(activity);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContinuePayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("premium_1_month_20190618", next.getStringExtra(ContinuePayActivity.EXTRA_SKU));
        assertFalse(PremiumStatus.INSTANCE.isPremium());

        // The close button sits in the head row at position 0, and tapping it must finish the
        // paywall.
        list.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void redemptionPageKeepsTheCodeRedeemsItOnTheWebAndOpensTheTutorials() {
        TeraboxRedemptionCodeActivity page = Robolectric.buildActivity(TeraboxRedemptionCodeActivity.class).setup().get();
        ((TextView) page.findViewById(R.id.tv_code)).setText("TB-2024-CODE");
        // Tapping redeem must open the web page by an ACTION_VIEW intent; only the start of its
        // URL is compared, so the rest of the path and the query may vary.
        page.findViewById(R.id.tv_redeem).performClick();

        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://dubox.onelink.me/"));

        // A fresh instance must show the code typed into the first one, so the code has to outlive
        // the activity that received it.
        TeraboxRedemptionCodeActivity again = Robolectric.buildActivity(TeraboxRedemptionCodeActivity.class).setup().get();
        assertEquals("TB-2024-CODE", text(again.getWindow().getDecorView(), R.id.tv_code));

        again.findViewById(R.id.tv_tutorials).performClick();
        Intent tutorials = shadowOf(again).getNextStartedActivity();
        assertEquals(TeraboxTutorialsActivity.class.getName(), tutorials.getComponent().getClassName());
        // The tutorials screen is built from the intent the page sent, and its back button must
        // finish it.
        TeraboxTutorialsActivity steps = Robolectric.buildActivity(TeraboxTutorialsActivity.class, tutorials).setup().get();
        steps.findViewById(R.id.iv_back).performClick();
        assertTrue(steps.isFinishing());
    }
}
