/*
 * Registers a service with JmDNS on the loopback interface, starts BonjourActivity, and polls the
 * activity's private bonjourServices list through reflection until the announced name shows up. It
 * polls up to 300 rounds of 50 ms, about 15 s, idling the main looper in each. Asserting a count
 * of exactly one also catches the service being listed twice. The announcer is closed in finally,
 * so the registration ends even when an assert fails.
 */
package com.bravidor.speedtestmaster.developer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.github.druk.rx2dnssd.BonjourService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * The Bonjour screen browses the service types on the network, then the services of each type,
 * and keeps each one it resolves: here one that the test announces on the loopback interface.
 */
@RunWith(RobolectricTestRunner.class)
public class BonjourActivityTest {

    @Test
    public void listsAServiceAnnouncedOnLoopback() throws Exception {
        JmDNS announcer = JmDNS.create(InetAddress.getLoopbackAddress(), "bonjour-test");
        try {
            // The service is created with a type, an instance name, a port and a text value; the
            // loop below looks for the instance name.
            announcer.registerService(ServiceInfo.create("_speedtest._tcp.local.", "speedtest-probe", 8765, "probe"));
            ActivityController<BonjourActivity> controller = Robolectric.buildActivity(BonjourActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BonjourActivity.class)).setup();
            List<String> names = new ArrayList<>();
            // The loop stops early once the name is seen; otherwise it gives up after 300 rounds
            // and the assert fails.
            for (int i = 0; i < 300 && !names.contains("speedtest-probe"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                // Names are rebuilt from a fresh snapshot each round, so the final list reflects
                // the activity's current state.
                names.clear();
                for (BonjourService service : services(controller.get())) {
                    names.add(service.getServiceName());
                }
            }
            assertEquals(1, names.stream().filter("speedtest-probe"::equals).count());
            // The activity is torn down before the announcer closes in finally.
            controller.pause().stop().destroy();
        } finally {
            announcer.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<BonjourService> services(BonjourActivity activity) throws Exception {
        Field field = BonjourActivity.class.getDeclaredField("bonjourServices");
        field.setAccessible(true);
        // The list is copied, so the test iterates over its own list and not over the activity's.
        return new ArrayList<>((List<BonjourService>) field.get(activity));
    }
}
