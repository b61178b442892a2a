package com.bravidor.speedtestmaster.wifidetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateReceiver;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.wifidetect.view.DeviceListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

/**
 * The LAN device detector on a Wi-Fi whose address is 127.0.0.1: the scan sweeps 127.0.0.0/24 and
 * every device it finds is on loopback (see LoopbackLan). Also the run that saves
 * target/screens/wifi-detect.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WifiDetectActivityTest {
    /**
     * Created fresh before every test and closed after it, which also deletes the neighbour table.
     */
    private LoopbackLan lan;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void connectWifiOnLoopback() throws Exception {
        // Frames wait for the clock, as on a device: the 30 s scan progress does not run out
        // while the test waits for the devices.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // 254 << 24 sets the sign bit, so the int is negative; only its bit pattern matters.
        dhcp.gateway = 127 | 254 << 24; // 127.0.0.254, first octet in the low byte
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // the main screen's connection receiver hears that the Wi-Fi is connected
        new ConnectionStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        lan = new LoopbackLan();
    }

    @After
    public void stop() throws Exception {
        lan.close();
        // Reset to 0 so that the delay, which is static, does not carry into later tests.
        ShadowChoreographer.setPostFrameCallbackDelay(0);
    }

    @Test
    public void scanListsTheLoopbackDevicesWithNameAndVendorAndShowsFourAndTheBannerToNonVip() throws Exception {
        lan.neighbours("127.0.0.21 dev lo lladdr b8:27:eb:00:00:21 REACHABLE",
                        "127.0.0.22 dev lo lladdr 00:03:93:00:00:22 STALE",
                        "127.0.0.23 dev lo lladdr 00:00:00:00:00:00 FAILED")
                .netbiosHost("127.0.0.21", "OFFICE-PC")
                .netbiosHost("127.0.0.40", "")
                .upnpDevice("127.0.0.31", "Living Room TV", "Acme", "Smart TV")
                .upnpDevice("127.0.0.32", "Hall Camera", "Acme", "IP camera")
                .answerSearches();

        WifiDetectActivity activity = open();
        Map<String, DeviceInfo> found = scanResult(activity, "127.0.0.1", "127.0.0.21", "127.0.0.22", "127.0.0.31", "127.0.0.32");
        // Saved after the progress has run out, so the image shows the finished list.
        Screens.save("wifi-detect", activity.getWindow().getDecorView());

        // The NetBIOS sweep reached a host that is in no table; an unresolved neighbour is left out.
        assertTrue(lan.netbiosAsked.contains("127.0.0.40"));
        assertEquals(5, found.size());
        assertEquals("OFFICE-PC", found.get("127.0.0.21").getDeviceName());
        assertEquals("Raspberry Pi Foundation", found.get("127.0.0.21").getManufacture());
        assertEquals("Apple, Inc.", found.get("127.0.0.22").getManufacture());
        assertEquals("Acme", found.get("127.0.0.31").getManufacture());
        // UIRepository's online devices must include every address found, and may hold more.
        assertTrue(UIRepository.INSTANCE.getOnlineDevices().getValue().containsAll(found.keySet()));

        // A user without premium sees the first four by address, then the premium banner.
        RecyclerView list = activity.findViewById(R.id.sc);
        assertEquals(5, list.getAdapter().getItemCount());
        // Rows follow address order: .21 shows its NetBIOS name, .22 has no name and shows the
        // R.string.oe text, and .31 shows its UPnP friendly name.
        assertEquals(Arrays.asList("f7 robolectric", "OFFICE-PC", activity.getString(R.string.oe), "Living Room TV"),
                Arrays.asList(row(list, 0, R.id.F4), row(list, 1, R.id.F4), row(list, 2, R.id.F4), row(list, 3, R.id.F4)));
        assertEquals("127.0.0.31", row(list, 3, R.id.E4));
        // The header's text is built from all five devices found, not from the four rows shown.
        assertEquals("c3 5", ((TextView) activity.findViewById(R.id.Q6)).getText().toString());

        // Position 4 is the banner; its click must start PremiumActivity with the source
        // tool_detecter.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("tool_detecter", premium.getStringExtra("source"));
    }

    @Test
    public void aMarkedDeviceStaysAFavouriteOnTheNextVisit() throws Exception {
        lan.neighbours("127.0.0.21 dev lo lladdr b8:27:eb:00:00:21 REACHABLE").netbiosHost("127.0.0.21", "OFFICE-PC");
        WifiDetectActivity activity = open();
        scanResult(activity, "127.0.0.1", "127.0.0.21");
        RecyclerView list = activity.findViewById(R.id.sc);
        CheckBox mark = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.I5);
        assertFalse(mark.isChecked());
        // The stored list is expected to hold the address 127.0.0.21.
        mark.performClick();
        assertTrue(BaseSharedPreferencesUtil.getList("favorite_mac_list").contains("127.0.0.21"));

        // A new activity with a fresh scan must read the favourite back and check only that
        // device's row.
        activity = open();
        scanResult(activity, "127.0.0.1", "127.0.0.21");
        list = activity.findViewById(R.id.sc);
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.I5)).isChecked());
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.I5)).isChecked());
    }

    private static WifiDetectActivity open() {
        WifiDetectActivity activity = Robolectric.buildActivity(WifiDetectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiDetectActivity.class)).setup().get();
        // the first frame attaches the list, which then starts its scan
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Waits for the scan to find the given addresses and end, then lets its 30 s progress run out. */
    @SuppressWarnings("unchecked")
    private static Map<String, DeviceInfo> scanResult(WifiDetectActivity activity, String... ips) throws Exception {
        // field.get returns the live map, so its contents grow while the scan runs.
        DeviceListView listView = activity.findViewById(R.id.K8);
        Field field = DeviceListView.class.getDeclaredField("deviceMap");
        field.setAccessible(true);
        Map<String, DeviceInfo> found = (Map<String, DeviceInfo>) field.get(listView);
        // Real time is capped at 20 seconds, since the LAN answers on real threads while the
        // looper clock moves only when idled.
        long end = System.currentTimeMillis() + 20_000;
        while (!found.keySet().containsAll(Arrays.asList(ips))
                || !Boolean.TRUE.equals(UIRepository.INSTANCE.isWifiDetectComplete().getValue())) {
            assertTrue("the scan finds " + Arrays.toString(ips) + " in 20 s", System.currentTimeMillis() < end);
            // the device's clock runs with the scan's
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Sleeping as well gives the socket threads real time to answer between looper steps.
            Thread.sleep(16);
        }
        // Thirty-one one-second steps outlast the 30-second progress, after which isScanning must
        // be false.
        for (int second = 0; second < 31; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(listView.isScanning());
        return found;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
