package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PingToolTest {

    @Test
    public void typedHostBecomesThePingTargetAndIsKeptInHistory() {
        ToolHost caller = Robolectric.buildActivity(ToolHost.class).setup().get();
        ToolBoxActivity.start(caller, ToolType.PING.ordinal());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ToolBoxActivity activity = Robolectric.buildActivity(ToolBoxActivity.class, intent).setup().get();
        Fragment ping = activity.getSupportFragmentManager().findFragmentById(R.id.D2);

        // The URL row (first row of the ping page) opens the input page.
        ((LinearLayout) activity.findViewById(R.id.ping_content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        EditText input = activity.findViewById(R.id.g5);
        input.setText("127.0.0.1");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();

        assertEquals(0, ping.getChildFragmentManager().getBackStackEntryCount());
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.Yh)).getText().toString());
        assertTrue(BaseSharedPreferencesUtil.getList("history_ping_url_list").contains("127.0.0.1"));
        activity.finish();
    }
}
