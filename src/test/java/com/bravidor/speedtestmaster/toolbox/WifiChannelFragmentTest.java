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

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.fragment.WifiChannelFragment;
import com.bravidor.speedtestmaster.toolbox.wifianalysis.view.NetSpotView;
import com.bravidor.speedtestmaster.vo.ChannelList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiChannelFragmentTest {

    private static ScanResult ap(String ssid, String bssid, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.frequency = frequency;
        result.level = level;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }

    @After
    public void clearSharedList() {
        ChannelList.instance().reset();
    }

    @Test
    public void scanListsEveryAccessPointOnAKnownChannel() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ap("home", "00:11:22:33:44:01", 2412, -40),
                ap("office", "00:11:22:33:44:02", 2437, -70),
                ap("fast", "00:11:22:33:44:03", 5180, -60)));

        ToolHost host = ToolHost.show(new WifiChannelFragment());
        NetSpotView spots = host.findViewById(R.id.Ja);
        RecyclerView list = spots.findViewById(R.id.rc);

        ToolHost.await(() -> list.getAdapter().getItemCount() > 0);
        // The chart has the 2.4 GHz channels only: 5180 MHz maps to no channel and is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.W8).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.Oa).getVisibility());
    }
}
