/*
 * Starts the Wi-Fi signal screen on a connection whose RSSI the test sets to -75 dBm, then checks
 * the shown level, the dial number and one saved record. The connectivity and Wi-Fi shadows are
 * set before the fragment is shown, so the first reading sees them. The test then waits for the
 * level text, reads the dial and records once.
 */
package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.toolbox.wifisignal.WifiSignalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiSignalFragmentTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startShowsTheSignalLevelAndRecordKeepsTheReading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // This connection info carries the only reading the screen gets, so every sample is -75.
        shadowOf(info).setRssi(-75);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        ToolHost host = ToolHost.show(new WifiSignalFragment());
        TextView level = host.findViewById(R.id.C4);
        host.findViewById(R.id.ge).performClick();

        // -75 dBm lies in the weak band (-90, -70).
        String weak = app.getString(R.string.Je);
        // The reading lands asynchronously, so the level text is polled until it matches the
        // expected string.
        ToolHost.await(() -> weak.contentEquals(level.getText()));
        // The dial's number is the reading in dBm, with one minus.
        assertEquals("-75", ((TextView) host.findViewById(R.id.Nb)).getText().toString());

        host.findViewById(R.id.Fb).performClick();
        RecyclerView records = host.findViewById(R.id.wc);
        // One click yields one record row; the screenshot is saved only after that row is laid out
        // and wholly shown.
        assertEquals(1, records.getAdapter().getItemCount());
        Screens.waitFor(10, () -> records.getChildCount() == 1);
        Screens.assertWhollyShown("the record", records.getChildAt(0));
        Screens.save("tool-wifi-signal", host.getWindow().getDecorView());
    }
}
