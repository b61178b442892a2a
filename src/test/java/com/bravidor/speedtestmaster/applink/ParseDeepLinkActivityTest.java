/*
 * Robolectric tests of ParseDeepLinkActivity under PlayStore.App, with StubServer running for the
 * whole class. link builds a browsable VIEW intent and checks that the manifest routes it to
 * exactly one activity, so each test goes through the real intent filter. A link with no query
 * starts PremiumActivity. A link with a known sku starts Google Play Billing's flow from the
 * activity resumed after the link activity finishes, and that purchase posts no receipt and grants
 * no premium. An unknown sku starts nothing.
 */
package com.bravidor.speedtestmaster.applink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.billingclient.api.ProxyBillingActivity;
import com.bravidor.speedtestmaster.activity.AboutActivity;
import com.bravidor.speedtestmaster.premium.PlayStore;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.premium.PremiumStatus;
import com.synerix.android.purchase.PurchaseAgent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/**
 * The premium deep link (speedtest://premium): without a query it opens the paywall; with a sku it
 * starts the purchase of that product from the screen in front, which ends not bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayStore.App.class)
public class ParseDeepLinkActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static Intent link(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager proves that the manifest filter matches. No match,
        // or more than one, fails here.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, handlers.size());
        // The resolved class is set on the intent, so buildActivity gets an explicit intent.
        return intent.setClassName(app, handlers.get(0).activityInfo.name);
    }

    @Test
    public void linkWithoutQueryOpensThePremiumScreen() {
        ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, link("speedtest://premium")).setup().get();

        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The link activity finishes itself once it has started the paywall.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkWithASkuStartsItsPurchaseWhichEndsUnpaid() {
        // The products are awaited first, because the sku must be one the store sells.
        PlayStore.awaitProducts();
        // Receipts already received are counted, so the check below measures only this purchase.
        int receipts = StubServer.received("receipt").size();
        ActivityController<AboutActivity> front = Robolectric.buildActivity(AboutActivity.class).setup();
        // Pausing AboutActivity while the link activity runs, then resuming it, puts AboutActivity
        // back in front.
        front.pause();
        ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class,
                link("speedtest://premium?sku=premium_lifetime_20190618&type=inapp")).setup().get();
        assertTrue(activity.isFinishing());
        front.resume();

        // The purchase of that sku goes through Google Play from the screen the user is back on.
        Intent flow = shadowOf(front.get()).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent queued rather than taking it.
        assertEquals(ProxyBillingActivity.class.getName(), flow.getComponent().getClassName());
        PlayStore.runPurchaseFlow(front.get());
        // The test expects response code value 1 from the flow, no new receipt on StubServer, and
        // no premium.
        assertEquals(Integer.valueOf(1), PurchaseAgent.INSTANCE.getPurchaseResult().getResponseCode().getValue());
        assertEquals(receipts, StubServer.received("receipt").size());
        assertFalse(PremiumStatus.INSTANCE.isPremium());

        // A product that the store does not sell starts nothing.
        front.pause();
        Robolectric.buildActivity(ParseDeepLinkActivity.class, link("speedtest://premium?sku=unknown&type=subs")).setup();
        front.resume();
        // The unknown sku leaves the front activity with no started activity.
        assertNull(shadowOf(front.get()).getNextStartedActivity());
    }
}
