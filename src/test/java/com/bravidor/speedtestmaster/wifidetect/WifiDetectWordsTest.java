/*
 * Checks the texts and visibility of the device detector's no-Wi-Fi page and of its header under
 * Robolectric, saving a screenshot at each stage. The first test resets the shared connection
 * state so that the page shows, then calls onMobileNetwork and expects the page to be hidden and
 * the header's own turn-on button to be shown. The second test shadows a connected Wi-Fi named
 * home and expects the header to show that name and either the scan prompt or a device count. Each
 * shown view must also pass Screens.assertWhollyShown.
 */
package com.bravidor.speedtestmaster.wifidetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** The words of the device detector's no-Wi-Fi page and header. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WifiDetectWordsTest {

    @Test
    public void withoutWifiThePageAndThenTheHeaderOfferToTurnItOn() throws Exception {
        // No connection event has come yet. The app keeps the last one in a static LiveData that
        // hands it to the screen on resume, so an earlier test's Wi-Fi or mobile event would hide the page.
        ConnectionStateEvent noEventYet = new ConnectionStateEvent() { };
        noEventYet.setState(NetworkState.UNKNOWN);
        UIRepository.INSTANCE.getConnectionState().setValue(noEventYet);
        WifiDetectActivity activity = Robolectric.buildActivity(WifiDetectActivity.class).setup().get();
        // idle() runs only the tasks already due, with no clock advance, so the page is checked as
        // it is first shown.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save("tool-detector-no-wifi", activity.getWindow().getDecorView());
        // The message and the button are looked up inside the page, so the header's view with the
        // same id R.id.ui is not picked by mistake.
        View page = activity.findViewById(R.id.Oa);
        TextView message = page.findViewById(R.id.ai);
        TextView turnOn = page.findViewById(R.id.ui);
        assertEquals(activity.getString(R.string.p7), message.getText().toString());
        assertEquals(activity.getString(R.string.ge), turnOn.getText().toString());
        Screens.assertWhollyShown("message", message);
        Screens.assertWhollyShown("turn-on button", turnOn);

        // Mobile data, as the connection event tells it: the list's page with the header's button.
        activity.onMobileNetwork();
        // 200 ms of looper time lets the work that onMobileNetwork posted run before the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Screens.save("tool-detector-mobile", activity.getWindow().getDecorView());
        // page is still the view found before the switch, and it must now be GONE.
        assertEquals(View.GONE, page.getVisibility());
        // The button now checked sits inside the header R.id.r6 and carries the same R.string.ge
        // text as the page's button.
        TextView headerTurnOn = activity.findViewById(R.id.r6).findViewById(R.id.ui);
        assertEquals(activity.getString(R.string.ge), headerTurnOn.getText().toString());
        Screens.assertWhollyShown("header's turn-on button", headerTurnOn);
    }

    @Test
    public void onWifiTheHeaderNamesTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the active network and the connection info are shadowed; unlike the full scan test,
        // no address or DHCP info is set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // The controller is kept so that the activity can be paused, stopped and destroyed at the
        // end.
        ActivityController<WifiDetectActivity> controller = Robolectric.buildActivity(WifiDetectActivity.class).setup();
        WifiDetectActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Screens.save("tool-detector-header", activity.getWindow().getDecorView());

        View header = activity.findViewById(R.id.r6);
        TextView ssid = header.findViewById(R.id.Yi);
        assertEquals("home", ssid.getText().toString());
        Screens.assertWhollyShown("network name", ssid);
        // The scan's prompt, or the device count once the scan has found some.
        String hint = ((TextView) header.findViewById(R.id.Q6)).getText().toString();
        // Either text passes, because a scan may or may not have found devices within the 200 ms
        // given.
        assertTrue(hint, hint.equals(activity.getString(R.string.b3)) || hint.startsWith("c3 "));
        Screens.assertWhollyShown("hint", header.findViewById(R.id.Q6));
        // Ends the activity's lifecycle before the test returns.
        controller.pause().stop().destroy();
    }
}
