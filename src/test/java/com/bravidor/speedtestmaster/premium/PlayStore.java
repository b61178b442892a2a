/*
 * Makes the Robolectric device look as if the store's billing service is installed, and walks a
 * purchase through the screens the system would start. App registers and binds InAppBillingService
 * before the application's own onCreate. open() keeps every controller it builds, so that
 * closeScreens() can destroy them after each test. runPurchaseFlow() runs ProxyBillingActivity and
 * PurchaseActivity by hand and routes the store's result back. await() is the polling loop that
 * the helpers and tests share.
 */
package com.bravidor.speedtestmaster.premium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.bravidor.speedtestmaster.app.DeviceApp;
import com.synerix.android.purchase.PurchaseAgent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part for the Play Store stand-in (stubs/com/android/vending/billing): the store is
 * installed before the app starts, and a purchase flow runs as the system would run it.
 */
public final class PlayStore {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private PlayStore() {
    }

    /**
     * Opens a screen that {@link #closeScreens()} closes again: a paywall left open would take the
     * purchase results of the next test (the purchase SDK outlives the test's application).
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    public static void closeScreens() {
        for (ActivityController<?> controller : OPEN) {
            // Each controller was left resumed by setup(), so it is taken down in lifecycle order.
            controller.pause().stop().destroy();
        }
        // Cleared so that a second call does not destroy the same controllers again.
        OPEN.clear();
    }

    /** The app (XApp) on a device where the Play Store's billing service is installed. */
    public static class App extends DeviceApp {
        @Override
        public void onCreate() {
            // install() comes first so that the service is already bindable for anything
            // super.onCreate() connects.
            install(this);
            super.onCreate();
        }
    }

    static void install(Application app) {
        // The service is registered under the com.android.vending package and given the BIND
        // action as its intent filter.
        ComponentName service = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // Robolectric answers every bind to this component with this one binder, which is created
        // once per install.
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(InAppBillingService.class).create().get().onBind(null));
    }

    /**
     * Runs the purchase flow that {@code from} launched: the library's ProxyBillingActivity opens
     * the store's purchase screen and gets its answer back.
     */
    public static void runPurchaseFlow(Activity from) {
        // The paywall's first started intent must be the billing library's proxy; a different
        // screen fails here.
        Intent proxyIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), proxyIntent.getComponent().getClassName());
        ActivityController<ProxyBillingActivity> proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup();
        // The proxy starts the store screen through an IntentSender; its request code is kept so
        // that the result comes back under the same code.
        ShadowActivity.IntentSenderRequest request = shadowOf(proxy.get()).getLastIntentSenderRequest();
        Intent storeIntent = shadowOf(proxy.get()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), storeIntent.getComponent().getClassName());
        // The store screen sets its result during setup, and the next call reads that result back.
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, storeIntent).setup().get();
        shadowOf(proxy.get()).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(),
                shadowOf(store).getResultIntent());
        // The condition is always false, so the loop runs all 100 rounds (about 3 s) and lets the
        // billing callbacks that the result sets off finish.
        await(() -> false);
    }

    /** Waits until the billing client is connected and has loaded the products on sale and the purchases owned. */
    public static void awaitProducts() {
        // Both must be non-null: an empty purchase list counts as loaded, but a missing one does
        // not.
        await(() -> PurchaseAgent.INSTANCE.getProductRepository().getSkuDetails().getValue() != null
                && PurchaseAgent.INSTANCE.getPurchases().getValue() != null);
    }

    /** Lets the main looper and the background work (billing, network) run until the condition holds (at most 3 s). */
    public static void await(BooleanSupplier condition) {
        // Runs at most 100 rounds of idle plus a 30 ms sleep, about 3 s, and stops early once the
        // condition holds. A timeout does not throw; the caller's assertions decide.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps running its remaining rounds.
                Thread.currentThread().interrupt();
            }
        }
        // One more idle runs work posted in the last round, even when the condition was already
        // true before the loop.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
