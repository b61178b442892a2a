/*
 * Checks small rules of the tool box without a full screen: the signal meter's value-to-angle
 * mapping against the dial labels, the order that device addresses and network names sort into,
 * and that the ping dial can draw its scale. Each test stands alone and shares no state, with
 * Robolectric supplying resources and context.
 */
package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertEquals;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.toolbox.ping.view.PingDialScaleView;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import comparator.DeviceComparator;
import meter.AngleConverter;
import speedtest.sort.SsidComparator;

@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

    @Test
    public void signalNeedlePointsAtTheMatchingDialLabel() {
        String[] labels = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.g);
        // Each label i stands 33.75 degrees further on; the needle is pinned at both ends.
        for (int i = 0; i < labels.length; i++) {
            // With a 0.01 degree tolerance, label 2 must map to 2 × 33.75 = 67.5 degrees.
            assertEquals(i * 33.75f, AngleConverter.getInstance().toAngle(Float.parseFloat(labels[i])), 0.01f);
        }
        assertEquals(0f, AngleConverter.getInstance().toAngle(-127), 0f);
        assertEquals(270f, AngleConverter.getInstance().toAngle(0), 0f);
    }

    @Test
    public void devicesSortByAddressNumberWithUnreadableOnesLast() {
        List<DeviceInfo> devices = new ArrayList<>(Arrays.asList(
                new DeviceInfo("192.168.1.10", "a"), new DeviceInfo("unknown", "b"),
                new DeviceInfo("192.168.1.9", "c"), new DeviceInfo("192.168.1.100", "d")));
        Collections.sort(devices, new DeviceComparator());
        List<String> ips = new ArrayList<>();
        for (DeviceInfo device : devices) {
            ips.add(device.getIp());
        }
        // "unknown" cannot be read as an address and must come after every readable one.
        assertEquals(Arrays.asList("192.168.1.9", "192.168.1.10", "192.168.1.100", "unknown"), ips);
    }

    /**
     * Builds a ChannelResult with only the SSID set; every other field keeps its default.
     */
    private static ChannelResult network(String ssid) {
        ChannelResult result = new ChannelResult();
        result.setSsid(ssid);
        return result;
    }

    @Test
    public void networkNamesSortLettersThenDigitsThenSymbolsThenBlankAndTwoOfAKindBothWays() {
        List<ChannelResult> networks = new ArrayList<>(Arrays.asList(network(" "), network("_b"), network("2b"),
                network("b"), network(""), network("_a"), network("1a"), network("a")));
        Collections.sort(networks, new SsidComparator());
        List<String> names = new ArrayList<>();
        for (ChannelResult network : networks) {
            names.add(network.getSsid());
        }
        // Only the first six are checked: the last two are " " and "", which compare equal, so
        // either order is right.
        assertEquals(Arrays.asList("a", "b", "1a", "2b", "_a", "_b"), names.subList(0, 6));

        SsidComparator comparator = new SsidComparator();
        assertEquals(0, comparator.compare(network(" "), network("")));
        // Swapping the arguments must flip the sign of the result, as the Comparator contract
        // requires; a comparator that breaks it can make Collections.sort throw.
        assertEquals(-comparator.compare(network("_b"), network("#a")), comparator.compare(network("#a"), network("_b")));
        assertEquals(-comparator.compare(network("2b"), network("1a")), comparator.compare(network("1a"), network("2b")));
    }

    @Test
    public void pingDialDrawsItsScaleLabels() {
        PingDialScaleView dial = new PingDialScaleView(RuntimeEnvironment.getApplication());
        dial.showScale();
        dial.layout(0, 0, 600, 600);
        // The test passes when draw throws nothing; nothing in the bitmap is checked. 600 by 600
        // matches the laid-out bounds.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // Reading the scale values as Integer[] must work for any list the scale gives.
        dial.draw(new Canvas(bitmap));
    }
}
