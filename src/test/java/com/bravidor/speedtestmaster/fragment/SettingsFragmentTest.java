package com.bravidor.speedtestmaster.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.history.RecordAdapter;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * The unit chosen in the settings tab is the one a stored result's speed reads in, and the dial
 * scale follows the unit's range.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void unitChosenInSettingsChangesHowAStoredResultReads() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SettingsFragment settings = new SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        Record record = new Record();
        record.setTime(new Date());
        record.setLatency(12);
        record.setDownloadSpeed(3L * 1024 * 1024);
        record.setUploadSpeed(1024L * 1024);
        assertEquals(24, downloadShown(activity, record), 0.01);

        TabLayout units = settings.requireView().findViewById(R.id.tab_unit);
        units.getTabAt(1).select();
        assertEquals(3, downloadShown(activity, record), 0.01);
        // MB/s has the low range: its default maximum is set, and the scale tabs read its options.
        assertEquals(10, ScaleManager.getInstance().getMaxScale());
        TabLayout scales = settings.requireView().findViewById(R.id.tab_scale);
        assertEquals("50", scales.getTabAt(1).getText().toString());

        units.getTabAt(2).select();
        assertEquals(3072, downloadShown(activity, record), 0.01);
    }

    /** The download speed that a history row shows for the record, as a number. */
    private static double downloadShown(FragmentActivity activity, Record record) {
        RecordAdapter adapter = new RecordAdapter(activity);
        adapter.setRecords(Collections.singletonList(record));
        TextView download = adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.hg);
        return Double.parseDouble(download.getText().toString().replace(",", ""));
    }
}
