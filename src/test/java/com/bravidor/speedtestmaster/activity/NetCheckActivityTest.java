/*
 * Runs NetCheckActivity to the end and checks what it reports. First the test points dnsjava's
 * default hosts-file parser at a temporary file, so the DNS step resolves its host locally. It
 * then waits for the quick-test button and reads the percent label, the colour of each step's name
 * and the snackbar hint. Finally it clicks the button and checks that MainActivity opens, an empty
 * retest request goes through UIRepository, and the check finishes.
 */
package com.bravidor.speedtestmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.internet.speedtest.check.wifi.meter.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.hosts.HostsFileParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The network check, which nothing in the app opens: started with its intent on the test's
 * network (mobile, no signal reading; the stand-in server answers the internet and server checks),
 * it goes through its five steps and ends with the problem it found.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetCheckActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void checksTheNetworkStepByStepAndEndsWithTheProblemItFound() throws Exception {
        // the DNS step's host, as this machine's hosts file names it
        Path hosts = Files.createTempFile("hosts", "");
        Files.write(hosts, "127.0.0.1 bing.com\n".getBytes());
        // This is a static default of Lookup, so it stays set for every later lookup in this JVM.
        Lookup.setDefaultHostsFileParser(new HostsFileParser(hosts));

        NetCheckActivity check = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        // The button becoming visible is the sign that all five steps have ended.
        Screens.waitFor(30, () -> check.findViewById(R.id.tvQuickTest).getVisibility() == View.VISIBLE);

        assertEquals("100", ((TextView) check.findViewById(R.id.tvCheckPercent)).getText().toString());
        RecyclerView steps = check.findViewById(R.id.rvCheckListView);
        // There is one colour per step in list order: only the second step is expected yellow, the
        // other four green. getChildAt counts laid-out rows, so all five must fit on the 640dp
        // screen.
        int[] colors = {R.color.green_color2, R.color.yellow_color, R.color.green_color2, R.color.green_color2, R.color.green_color2};
        for (int i = 0; i < colors.length; i++) {
            TextView name = steps.getChildAt(i).findViewById(R.id.tvCheckItemName);
            assertEquals(name.getText().toString(), ContextCompat.getColor(check, colors[i]), name.getCurrentTextColor());
        }
        assertEquals(check.getString(R.string.network_strength_poor_hint),
                ((TextView) check.findViewById(R.id.snackbar_text)).getText().toString());
        Screens.save("net-check", check.getWindow().getDecorView());

        List<String> retests = new ArrayList<>();
        UIRepository.getRetest().observeForever(retests::add);
        check.findViewById(R.id.tvQuickTest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(retests.contains("")); // the main screen's test starts as a retest
        // UIRepository's LiveData outlives this activity. Clearing the value keeps the pending ""
        // from reaching a main screen that a later test opens.
        UIRepository.getRetest().setValue(null); // no main screen here takes it up
        assertTrue(check.isFinishing());
    }
}
