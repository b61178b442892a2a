/*
 * Opens ToolBoxActivity for each ToolType from the intent that ToolBoxActivity.start builds, using
 * a ToolHost as the caller. It checks which screen or fragment each tool gets and that a recreated
 * page holds one tool fragment. It also checks that leaving a tool shows a loaded interstitial,
 * and that the device detector shows its turn-on-Wi-Fi page when no connection event has arrived.
 * An ad-event listener is added to the ad SDK's dispatcher before each test and removed after it,
 * recording loaded and shown placements as loaded:id and shown:id.
 */
package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.ad.AdPlacements;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.fragment.WifiChannelFragment;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;
import com.bravidor.speedtestmaster.toolbox.ping.PingFragment;
import com.bravidor.speedtestmaster.toolbox.wifisignal.WifiSignalFragment;
import com.bravidor.speedtestmaster.wifidetect.WifiDetectActivity;
import com.synerix.android.basead3.SynerixAd;
import com.synerix.android.basead3.util.AdAnalysisListener;
import com.synerix.android.basead3.util.EmptyAdAnalysisListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxActivityTest {

    /**
     * The listener writes to this list while the test polls it, so all access goes through a
     * synchronized list.
     */
    private final List<String> ads = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only load and impression callbacks are recorded; all others keep EmptyAdAnalysisListener's
     * behaviour.
     */
    private final AdAnalysisListener adEvents = new EmptyAdAnalysisListener() {
        @Override
        public void onAdLoaded(String adId, long loadTime, boolean cached) {
            ads.add("loaded:" + adId);
        }

        @Override
        public void onAdImpression(String adId, int weight) {
            ads.add("shown:" + adId);
        }
    };

    @Before
    public void listenToAds() {
        SynerixAd.INSTANCE.getEventDispatcher().addListener(adEvents);
    }

    /**
     * Removing the listener keeps the dispatcher, held by the app-wide SynerixAd instance, from
     * feeding a finished test's list.
     */
    @After
    public void stopListening() {
        SynerixAd.INSTANCE.getEventDispatcher().removeListener(adEvents);
    }

    /**
     * Returns the intent that starting the tool would launch, or null if none was started.
     */
    private static Intent started(int ordinal) {
        // The tools tab starts the tool from an activity.
        ToolHost caller = Robolectric.buildActivity(ToolHost.class).setup().get();
        ToolBoxActivity.start(caller, ordinal);
        return shadowOf(caller).getNextStartedActivity();
    }

    private static ToolBoxActivity open(ToolType type) {
        return Robolectric.buildActivity(ToolBoxActivity.class, started(type.ordinal())).setup().get();
    }

    @Test
    public void eachToolOpensItsOwnPage() {
        // The Wi-Fi detector's intent leads directly to WifiDetectActivity, while every other tool
        // opens ToolBoxActivity with its own fragment found under R.id.D2.
        assertEquals(WifiDetectActivity.class.getName(),
                started(ToolType.WIFI_DETECTOR.ordinal()).getComponent().getClassName());
        assertTrue(open(ToolType.PING).getSupportFragmentManager().findFragmentById(R.id.D2) instanceof PingFragment);
        assertTrue(open(ToolType.WIFI_SIGNAL).getSupportFragmentManager().findFragmentById(R.id.D2) instanceof WifiSignalFragment);
        assertTrue(open(ToolType.WIFI_CHANNEL).getSupportFragmentManager().findFragmentById(R.id.D2) instanceof WifiChannelFragment);
    }

    @Test
    public void aRecreatedToolPageHoldsOneTool() {
        ActivityController<ToolBoxActivity> page = Robolectric.buildActivity(ToolBoxActivity.class,
                started(ToolType.PING.ordinal())).setup();
        // Recreation restores fragments from saved state; counting only those under R.id.D2
        // catches a second tool added on top of the restored one.
        page.recreate();
        List<Fragment> tools = new ArrayList<>();
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.D2) {
                tools.add(fragment);
            }
        }
        assertEquals(1, tools.size());
        assertTrue(tools.get(0) instanceof PingFragment);
    }

    @Test
    public void leavingAToolShowsTheLoadedInterstitial() throws Exception {
        ToolBoxActivity ping = open(ToolType.PING);
        // The ad SDK that the app's start began loads the interstitial while the tool is open.
        Screens.waitFor(10, () -> ads.contains("loaded:" + AdPlacements.INTERSTITIAL_AD));
        ping.onBackPressed();
        // Back must both show the interstitial and finish the tool page.
        Screens.waitFor(5, () -> ads.contains("shown:" + AdPlacements.INTERSTITIAL_AD));
        assertTrue(ping.isFinishing());
    }

    @Test
    public void deviceDetectorWithoutWifiShowsTheTurnOnWifiPage() {
        // No connection event has come yet: an earlier test's event, kept in the static LiveData,
        // would hide the page.
        ConnectionStateEvent noEventYet = new ConnectionStateEvent() { };
        noEventYet.setState(NetworkState.UNKNOWN);
        // Setting UNKNOWN on the app-wide LiveData replaces any earlier test's value before the
        // page reads it.
        UIRepository.INSTANCE.getConnectionState().setValue(noEventYet);
        WifiDetectActivity activity = Robolectric.buildActivity(WifiDetectActivity.class,
                started(ToolType.WIFI_DETECTOR.ordinal())).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Oa).getVisibility());
    }
}
