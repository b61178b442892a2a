/*
 * Opens each premium screen on PlayStore.App at a fixed 360x640dp xhdpi size with native graphics,
 * saves a screenshot through Screens.save and asserts the product counts. splashMovesOn() builds a
 * SplashActivity and waits for the next screen it starts. show() opens a screen through
 * PlayStore.open, so each test's screens are destroyed, and lets work settle for a full await
 * before saving. The first test relies on TestCount and on the guide showing once a day. The
 * second walks the paywall, the TeraBox pages and the VPN offer.
 */
package com.bravidor.speedtestmaster.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.activity.NordActivity;
import com.bravidor.speedtestmaster.activity.PurchaseGuideActivity;
import com.bravidor.speedtestmaster.activity.SplashActivity;
import com.bravidor.speedtestmaster.terabox.TeraBoxPremiumActivity;
import com.bravidor.speedtestmaster.terabox.TeraboxRedemptionCodeActivity;
import com.bravidor.speedtestmaster.terabox.TeraboxTutorialsActivity;
import com.bravidor.speedtestmaster.utils.OnlineConfig;
import com.bravidor.speedtestmaster.utils.TestCount;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import stubserver.StubServer;

/**
 * The premium screens as the user sees them, with the stand-in server and the Play Store stand-in:
 * the purchase guide that a later start opens, the paywall, the TeraBox offer's pages and the VPN
 * offer. Each saves a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PlayStore.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PremiumScreensTest {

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

    private static Intent splashMovesOn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued so that the get below returns it; the splash starts its
        // next screen only after some delay.
        Screens.waitFor(15, () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent, String png) throws Exception {
        T activity = PlayStore.open(screen, intent);
        // The condition is always false, so the whole await runs and lists and images settle
        // before the screenshot.
        PlayStore.await(() -> false);
        Screens.save(png, activity.getWindow().getDecorView());
        // Prints where the screenshot went, using the file name that Screens.save was given.
        System.out.println("Opened " + screen.getName() + " -> target/screens/" + png + ".png");
        return activity;
    }

    /**
     * Counts the adapter's items, not the laid-out rows, so no measure or layout is needed.
     */
    private static int products(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void laterStartAfterATestOpensThePurchaseGuideWithTheProducts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Products and the guide config are both loaded before the first splash, so every start in
        // this test sees the same loaded state.
        PlayStore.awaitProducts();
        PlayStore.await(() -> !OnlineConfig.getString(PurchaseGuide.ANDROID_PURCHASE_GUIDE_CONFIG).isEmpty());

        // No test done yet: the start goes to the main screen.
        assertEquals(MainActivity.class.getName(), splashMovesOn().getComponent().getClassName());

        // After a test, the next start opens the guide, which shows the paywall over the main screen.
        TestCount.increase(app);
        // TestCount is now 1, the condition under which the next start opens the guide.
        Intent guide = splashMovesOn();
        assertEquals(PurchaseGuideActivity.class.getName(), guide.getComponent().getClassName());
        PurchaseGuideActivity guideActivity = Robolectric.buildActivity(PurchaseGuideActivity.class, guide).setup().get();
        // The guide starts two screens, main and paywall; their order is not relied on, so both
        // are taken and the paywall is picked by class name.
        Intent one = shadowOf(guideActivity).getNextStartedActivity();
        Intent two = shadowOf(guideActivity).getNextStartedActivity();
        Intent paywall = one.getComponent().getClassName().equals(PremiumActivity.class.getName()) ? one : two;
        assertEquals(MainActivity.class.getName(), (paywall == one ? two : one).getComponent().getClassName());
        // The paywall opened by the guide must carry LAUNCH_VIP as its source.
        assertEquals(PurchaseEntrance.LAUNCH_VIP.getValue(), paywall.getStringExtra(PremiumActivity.EXTRA_SOURCE));
        PremiumActivity premium = show(PremiumActivity.class, paywall, "premium-1-purchase-guide");
        assertEquals(3, products(premium, R.id.rv_products));

        // Shown today: the start after goes to the main screen again.
        assertEquals(MainActivity.class.getName(), splashMovesOn().getComponent().getClassName());
    }

    @Test
    public void premiumScreensShowTheirProductsAndCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayStore.awaitProducts();
        PremiumActivity.start(app, PurchaseEntrance.TAB_MAIN_ICON.getValue());
        // The paywall opened from the main icon shows the same three store products as the guide's
        // paywall.
        assertEquals(3, products(show(PremiumActivity.class, shadowOf(app).getNextStartedActivity(), "premium-2-paywall"), R.id.rv_products));
        // The TeraBox offer's list must hold 5 items.
        assertEquals(5, products(show(TeraBoxPremiumActivity.class, new Intent(app, TeraBoxPremiumActivity.class), "premium-3-terabox"), R.id.recyclerView));
        // A separate instance gets a code typed in and redeemed; the screenshot below comes from a
        // fresh screen that show() builds.
        TeraboxRedemptionCodeActivity redeem = Robolectric.buildActivity(TeraboxRedemptionCodeActivity.class).setup().get();
        redeem.<android.widget.TextView>findViewById(R.id.tv_code).setText("TB-2024-CODE");
        redeem.findViewById(R.id.tv_redeem).performClick();
        show(TeraboxRedemptionCodeActivity.class, new Intent(app, TeraboxRedemptionCodeActivity.class), "premium-4-terabox-code");
        show(TeraboxTutorialsActivity.class, new Intent(app, TeraboxTutorialsActivity.class), "premium-5-terabox-tutorials");
        // isShown() is true only when the view and all its ancestors are visible and attached.
        assertTrue(show(NordActivity.class, new Intent(app, NordActivity.class), "premium-6-vpn-offer").findViewById(R.id.u7).isShown());
    }
}
