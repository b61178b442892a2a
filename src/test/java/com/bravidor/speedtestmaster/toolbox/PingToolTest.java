/*
 * Drives the ping tool through ToolBoxActivity the way the tools tab does. A ToolHost calls
 * ToolBoxActivity.start with PING's ordinal, the captured intent builds the real activity, and a
 * tap on the first ping_content row opens the input page. One test types a host and presses Done,
 * then checks that the ping page shows the host, that the child back stack is empty and that
 * history_ping_url_list now holds the host. The other seeds that history and checks the input
 * page's placement and lists. It taps the last hot host, waits for the result dialog and checks
 * its six cells and its summary line.
 */
package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PingToolTest {

    /** Opens the ping tool from the tools and its input page, from the URL row (first row of the ping page). */
    private static ToolBoxActivity pingInputPage() {
        // ToolBoxActivity.start needs a calling activity; the intent it would launch is taken from
        // the caller's shadow and used to build the activity under test.
        ToolHost caller = Robolectric.buildActivity(ToolHost.class).setup().get();
        ToolBoxActivity.start(caller, ToolType.PING.ordinal());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ToolBoxActivity activity = Robolectric.buildActivity(ToolBoxActivity.class, intent).setup().get();
        ((LinearLayout) activity.findViewById(R.id.ping_content)).getChildAt(0).performClick();
        // Idling runs the work the click posted, so the input page is attached before the caller
        // looks for its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Types the host on the ping tool's input page, which starts the ping. */
    private static ToolBoxActivity pingToolWithHost(String host) {
        return typeHost(pingInputPage(), host);
    }

    private static ToolBoxActivity typeHost(ToolBoxActivity activity, String host) {
        EditText input = activity.findViewById(R.id.g5);
        input.setText(host);
        // Firing the Done editor action submits the host, and idling afterwards lets the ping page
        // take it up.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void typedHostBecomesThePingTargetAndIsKeptInHistory() {
        ToolBoxActivity activity = pingToolWithHost("127.0.0.1");
        Fragment ping = activity.getSupportFragmentManager().findFragmentById(R.id.D2);

        // An empty child back stack on the ping fragment means the input page was closed once the
        // host was submitted.
        assertEquals(0, ping.getChildFragmentManager().getBackStackEntryCount());
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.Yh)).getText().toString());
        // The typed host must be stored in the history list under history_ping_url_list.
        assertTrue(BaseSharedPreferencesUtil.getList("history_ping_url_list").contains("127.0.0.1"));
        activity.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pingOfLoopbackGivesReceivedPacketsAndTimes() throws Exception {
        // A host pinged before: the input page shows it in its host list, over the ping page.
        BaseSharedPreferencesUtil.setList("history_ping_url_list", Collections.singletonList("127.0.0.1"));
        ToolBoxActivity activity = pingInputPage();
        Screens.save("tool-ping-input", activity.getWindow().getDecorView());
        // Equal on-screen positions of the input container and the ping content mean the input
        // page sits exactly over the ping page.
        int[] page = new int[2];
        int[] content = new int[2];
        activity.findViewById(R.id.ping_input_container).getLocationOnScreen(page);
        activity.findViewById(R.id.ping_content).getLocationOnScreen(content);
        assertArrayEquals(content, page);
        Screens.assertWhollyShown("host list", activity.findViewById(R.id.o6));
        // the hot hosts (the app's ping hosts) are listed too, and a tap on one pings it
        RecyclerView hot = activity.findViewById(R.id.xc);
        View host = hot.getChildAt(hot.getChildCount() - 1);
        Screens.assertWhollyShown("hot hosts", hot);
        assertEquals("127.0.0.1", ((TextView) host.findViewById(android.R.id.text1)).getText().toString());
        host.performClick();

        // Ten pings, one a second (the device's ping program; Debian's iputils-ping here), then the
        // result dialog.
        Screens.waitFor(30, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView cells = dialog.findViewById(R.id.rv_ping_result);
        Screens.save("tool-ping-result", activity.getWindow().getDecorView(), dialog.getWindow().getDecorView());
        // The six cells come in a fixed order, so titles[i] is both the expected title and the
        // index of its cell.
        assertEquals(6, cells.getChildCount());
        String[] titles = {"packet_loss", "packets_transmitted", "packets_received", "min_rtt", "avg_rtt", "max_rtt"};
        for (int i = 0; i < 6; i++) {
            View cell = cells.getChildAt(i);
            Screens.assertWhollyShown(titles[i], cell);
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.qf)).getText().toString());
        }
        // Loopback loses nothing: index 0 shows 0.0% loss and index 2 shows all 10 packets
        // received; index 1, packets transmitted, is not checked.
        assertEquals("0.0%", value(cells, 0));
        assertEquals("10", value(cells, 2));
        // Indices 3 to 5 are the minimum, average and maximum times, each a whole number of at
        // least 1 with ms as its unit.
        for (int i = 3; i < 6; i++) {
            assertTrue(titles[i] + " " + value(cells, i), Integer.parseInt(value(cells, i)) >= 1);
            assertEquals("ms", ((TextView) cells.getChildAt(i).findViewById(R.id.xi)).getText().toString());
        }
        // The summary line is ping_success_format filled with the host.
        assertEquals(String.format(activity.getString(R.string.ping_success_format), "127.0.0.1"),
                ((TextView) dialog.findViewById(R.id.tv_ping_result)).getText().toString());
    }

    /**
     * Reads a result cell's value from the text view under R.id.Mb; index must be below the cell
     * count.
     */
    private static String value(RecyclerView cells, int index) {
        return ((TextView) cells.getChildAt(index).findViewById(R.id.Mb)).getText().toString();
    }
}
