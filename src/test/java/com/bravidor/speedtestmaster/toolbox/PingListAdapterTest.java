/*
 * Binds one preset ping item, with category game, to a PingListAdapter by hand inside a ToolHost,
 * and taps its row without premium. The tap must lead to the paywall, whichever of its two forms
 * appears, instead of starting a ping.
 */
package com.bravidor.speedtestmaster.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.premium.AdvancedPingPremiumActivity;
import com.bravidor.speedtestmaster.toolbox.ping.adapter.PingListAdapter;
import com.bravidor.speedtestmaster.vo.PingItemVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PingListAdapterTest {

    @Test
    public void presetPingWithoutPremiumOpensThePaywall() {
        ToolHost host = Robolectric.buildActivity(ToolHost.class).setup().get();
        // The ToolHost activity serves as context, so any activity start or dialog the tap causes
        // is recorded on its shadow.
        PingListAdapter adapter = new PingListAdapter(host);
        adapter.setItems(Collections.singletonList(
                new PingItemVO.Builder().name("game").url("127.0.0.1").category("game").build()));
        // Taking the view type from position 0 makes the holder match the item; creating and
        // binding by hand needs no RecyclerView, only a bare FrameLayout as the parent.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);

        row.itemView.performClick();

        // The paywall is the purchase screen once billing is ready, else its dialog; the ping never
        // starts.
        Intent next = shadowOf(host).getNextStartedActivity();
        // No started activity means the dialog form was taken, so the latest dialog must exist.
        if (next != null) {
            assertEquals(AdvancedPingPremiumActivity.class.getName(), next.getComponent().getClassName());
        } else {
            assertNotNull(ShadowDialog.getLatestDialog());
        }
    }
}
