package com.bravidor.speedtestmaster.toolbox.traffic_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.internet.speedtest.check.wifi.meter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The traffic monitor lists the traffic of each day of this month, today first, under the totals.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorFragmentTest {

    @Test
    public void listsTheUsageOfEachDayOfThisMonth() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        TrafficMonitorFragment fragment = new TrafficMonitorFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();
        RecyclerView list = root.findViewById(R.id.rvList);
        for (int i = 0; i < 200 && Boolean.TRUE.equals(fragment.viewModel().getLoading().get()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);

        int days = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(days, list.getAdapter().getItemCount());
        View today = list.getChildAt(0);
        assertEquals(View.VISIBLE, today.findViewById(R.id.indicator).getVisibility());
        String mobile = ((TextView) today.findViewById(R.id.tvMobile)).getText().toString();
        assertTrue(mobile, mobile.endsWith("B"));
        // The header shows the month's mobile total the model holds.
        assertEquals(fragment.viewModel().getMobileText().get(),
                ((TextView) root.findViewById(R.id.mobileText)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textStatus).getVisibility());
    }
}
