package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.fragment.WifiChannelFragment;
import com.bravidor.speedtestmaster.toolbox.ping.PingFragment;
import com.bravidor.speedtestmaster.toolbox.wifisignal.WifiSignalFragment;
import com.bravidor.speedtestmaster.wifidetect.WifiDetectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxActivityTest {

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
        assertEquals(WifiDetectActivity.class.getName(),
                started(ToolType.WIFI_DETECTOR.ordinal()).getComponent().getClassName());
        assertTrue(open(ToolType.PING).getSupportFragmentManager().findFragmentById(R.id.D2) instanceof PingFragment);
        assertTrue(open(ToolType.WIFI_SIGNAL).getSupportFragmentManager().findFragmentById(R.id.D2) instanceof WifiSignalFragment);
        assertTrue(open(ToolType.WIFI_CHANNEL).getSupportFragmentManager().findFragmentById(R.id.D2) instanceof WifiChannelFragment);
    }

    @Test
    public void deviceDetectorWithoutWifiShowsTheTurnOnWifiPage() {
        WifiDetectActivity activity = Robolectric.buildActivity(WifiDetectActivity.class,
                started(ToolType.WIFI_DETECTOR.ordinal())).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Oa).getVisibility());
    }
}
