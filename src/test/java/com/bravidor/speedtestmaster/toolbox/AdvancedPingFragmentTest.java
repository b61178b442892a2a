/*
 * Hosts AdvancedPingFragment in ToolHost on a simulated, connected Wi-Fi network, once the app's
 * online config holds toolbox_ping_resources. It waits until the list has eleven rows, five of
 * which show numeric round-trip times. It then saves a screenshot, checks the section titles in
 * order, and checks that every row is wholly on screen in the 360 by 640 dp configuration. Finally
 * it requires each time to be at least 1. The titles and rtts helpers read the text views under
 * R.id.hi and R.id.ki in each attached child.
 */
package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.toolbox.ping.AdvancedPingFragment;
import com.bravidor.speedtestmaster.utils.OnlineConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The advanced ping list (nothing in the app opens it yet; hosted here as the app hosts its tool
 * fragments) from the online config's toolbox_ping_resources, which the stand-in server serves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdvancedPingFragmentTest {

    /**
     * A single StubServer serves the config for every test in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void listShowsTheConfiguredHostsWithTheirTimes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An active, connected Wi-Fi network is set because the Wi-Fi-only group adds its own
        // section; without it the expected titles would not match.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app fetches its online config when it starts (from the app API: no Firebase here).
        Screens.waitFor(10, () -> OnlineConfig.getJSON("toolbox_ping_resources") != null);

        // The eleven expected rows must all be attached, which the 640 dp height configured on the
        // class has to allow.
        ToolHost host = ToolHost.show(new AdvancedPingFragment());
        RecyclerView list = host.findViewById(R.id.tc);
        // Both conditions are needed: the row count alone would pass while a time still is not a
        // whole number, and rtts is read twice because the list may change between calls.
        Screens.waitFor(10, () -> list.getChildCount() == 11
                && rtts(list).size() == 5 && rtts(list).stream().allMatch(rtt -> rtt.matches("[0-9]+")));
        Screens.save("tool-advanced-ping", host.getWindow().getDecorView());

        // A section per group (the "other" group on Wi-Fi only), after the customised item.
        assertEquals(Arrays.asList(app.getString(R.string.D2), app.getString(R.string.L),
                app.getString(R.string.h4), "Game server", "Game lobby", app.getString(R.string.Fe), "Video server",
                app.getString(R.string.U9), "Social server", app.getString(R.string.V7), "This machine"), titles(list));
        // Every attached row must be wholly shown, not clipped by the list's bounds.
        for (int i = 0; i < list.getChildCount(); i++) {
            Screens.assertWhollyShown("row " + i, list.getChildAt(i));
        }
        // Each host of 127.0.0.x answers (under a millisecond): its minimum round trip in whole ms.
        for (String rtt : rtts(list)) {
            // A value of 0 fails here, so sub-millisecond answers must not be shown as 0.
            assertTrue(rtt, Integer.parseInt(rtt) >= 1);
        }
    }

    /**
     * Collects the title text of each attached child in layout order; a child without that view
     * would throw.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.hi)).getText().toString());
        }
        return titles;
    }

    /** The round-trip texts of the host rows (the customised item shows none). */
    private static List<String> rtts(RecyclerView list) {
        List<String> rtts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rtt = list.getChildAt(i).findViewById(R.id.ki);
            // Rows that lack the view or hide it are skipped, so only rows showing a time are
            // returned.
            if (rtt != null && rtt.getVisibility() == View.VISIBLE) {
                rtts.add(rtt.getText().toString());
            }
        }
        return rtts;
    }
}
