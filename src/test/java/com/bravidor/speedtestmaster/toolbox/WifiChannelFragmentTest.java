/*
 * Runs the Wi-Fi channel screen on four scan results set by the test, then checks the list it
 * builds and how the sort menu reorders it. showScan primes the shadow location, connectivity and
 * Wi-Fi services, shows the fragment in a ToolHost and waits for the first rows. The results land
 * in the ChannelList singleton, which the assertions read directly. That singleton and the
 * repeating scan outlive a test, so the After method ends the screen and empties the list before
 * the next test.
 */
package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;

import android.view.Menu;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.fragment.WifiChannelFragment;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.WifiAnalyzeFragment;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.view.NetSpotView;
import com.bravidor.speedtestmaster.vo.ChannelList;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiChannelFragmentTest {

    /**
     * Builds a scan result by hand with fixed WPA2 capabilities; only SSID, BSSID, frequency and
     * level vary between the access points.
     */
    private static ScanResult ap(String ssid, String bssid, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.frequency = frequency;
        result.level = level;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }

    /** The screen of the last scan, whose scan repeats every 30 s until the screen goes. */
    private ToolHost scanning;

    @After
    public void clearSharedList() {
        if (scanning != null) {
            // The fragment is removed before the list is reset, so the screen that fills the list
            // is gone when it is emptied.
            scanning.getSupportFragmentManager().beginTransaction()
                    .remove(scanning.getSupportFragmentManager().findFragmentById(R.id.D2)).commitNow();
        }
        // ChannelList is a process-wide singleton; without the reset the next test would start
        // with these rows.
        ChannelList.instance().reset();
    }

    private ToolHost showScan() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission and an enabled GPS provider come first, as Android returns scan
        // results only to apps with location access while location is on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A connected network of type TYPE_WIFI is made the active one before the screen starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // 2412, 2437 and 2462 MHz are the 2.4 GHz channels 1, 6 and 11; 5180 MHz is a 5 GHz
        // frequency.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ap("alpha", "00:11:22:33:44:01", 2462, -70),
                ap("beta", "00:11:22:33:44:02", 2412, -40),
                ap("gamma", "00:11:22:33:44:03", 2437, -20),
                ap("fast", "00:11:22:33:44:04", 5180, -60)));

        ToolHost host = ToolHost.show(new WifiChannelFragment());
        scanning = host;
        RecyclerView rows = host.findViewById(R.id.rc);
        // The rows arrive asynchronously, so the screen is returned only after the adapter holds
        // at least one.
        ToolHost.await(() -> rows.getAdapter().getItemCount() > 0);
        return host;
    }

    /**
     * Native graphics and a fixed 360 by 640 dp xhdpi screen make the saved picture and the
     * wholly-shown checks repeatable.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Screens.ShadowFrameSurfaceView.class)
    public void scanListsEveryAccessPointOnAKnownChannel() throws Exception {
        ToolHost host = showScan();
        NetSpotView spots = host.findViewById(R.id.Ja);
        RecyclerView list = spots.findViewById(R.id.rc);

        // The chart has the 2.4 GHz channels only: 5180 MHz maps to no channel and is left out.
        assertEquals(3, list.getAdapter().getItemCount());
        // The adapter count is known at once, but the rows are laid out later, so the test waits
        // for three child views before checking each.
        Screens.waitFor(10, () -> list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            Screens.assertWhollyShown("row " + i, list.getChildAt(i));
        }
        // The chart's own thread animates each access point, the first one too, up to its level.
        Screens.waitFor(20, () -> {
            for (ChannelResult result : ChannelList.instance()) {
                // An entry counts as settled once its start and end levels are within 2 of each
                // other; every entry must settle.
                if (Math.abs(result.getStartLevel() - result.getEndLevel()) > 2) {
                    return false;
                }
            }
            return true;
        });
        Screens.save("tool-wifi-channel", host.getWindow().getDecorView());
        assertEquals(View.VISIBLE, host.findViewById(R.id.W8).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.Oa).getVisibility());
    }

    @Test
    public void sortMenuOrdersByNameSignalOrChannel() throws Exception {
        ToolHost host = showScan();
        host.findViewById(R.id.iv_right).performClick();
        Menu menu = sortMenu(host).getMenu();

        // The start order is alphabetical. After Kd the expected gamma, beta, alpha follows the
        // levels -20, -40, -70, strongest first. After Jd, beta, gamma, alpha follows 2412, 2437,
        // 2462 MHz. After Ld the names are alphabetical again.
        assertEquals(Arrays.asList("alpha", "beta", "gamma"), ssids());
        menu.performIdentifierAction(R.id.Kd, 0);
        assertEquals(Arrays.asList("gamma", "beta", "alpha"), ssids());
        menu.performIdentifierAction(R.id.Jd, 0);
        assertEquals(Arrays.asList("beta", "gamma", "alpha"), ssids());
        menu.performIdentifierAction(R.id.Ld, 0);
        assertEquals(Arrays.asList("alpha", "beta", "gamma"), ssids());
    }

    private static PopupMenu sortMenu(ToolHost host) throws Exception {
        // The menu is a private field of WifiAnalyzeFragment, read by reflection from the fragment
        // in R.id.D2; the fragment there must be a WifiAnalyzeFragment or field.get throws.
        Field field = WifiAnalyzeFragment.class.getDeclaredField("sortMenu");
        field.setAccessible(true);
        return (PopupMenu) field.get(host.getSupportFragmentManager().findFragmentById(R.id.D2));
    }

    private static List<String> ssids() {
        List<String> names = new ArrayList<>();
        // Reads the order straight from the shared ChannelList, which the menu actions are
        // expected to reorder in place.
        for (ChannelResult result : ChannelList.instance()) {
            names.add(result.getSsid());
        }
        return names;
    }
}
