/*
 * Drives the history screen end to end: two records are stored, a click on the main screen's m7
 * view must start HistoryActivity, and that intent is replayed into a real HistoryActivity. The
 * test then checks the list, the result shown over it and the back handling. The stored records,
 * the bound service and the main looper carry over from step to step, so the steps only work in
 * the order written.
 */
package com.bravidor.speedtestmaster.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.result.ResultDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/**
 * The history screen that the speed-test tab opens: its list, a record's result over it, back.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void theTestTabOpensHistoryWhereARecordShowsItsResultUntilBack() {
        // The database is emptied first so that the list count of 2 expected below counts only
        // these two records.
        DbUtils.clear();
        HistoryFragmentTest.store(1, 300, 10, 50);
        HistoryFragmentTest.store(2, 100, 30, 10);
        Application app = RuntimeEnvironment.getApplication();
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        // MainActivity's bind call is answered with this already-created service's binder, so the
        // connection succeeds without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.m7).performClick();
        // Robolectric only records the start; the activity is built from that same intent next, so
        // any extras it carries reach HistoryActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = history.findViewById(R.id.K8);
        HistoryFragmentTest.waitFor(() -> list.getAdapter().getCount() == 2);
        // Newest first: minute 2 (120000 ms) sits above minute 1.
        assertEquals(Arrays.asList(2, 1), HistoryFragmentTest.minutes(list));
        assertEquals(View.VISIBLE, history.findViewById(R.id.a7).getVisibility());

        // Position 1 is minute 1, which was stored with ping 50, hence the 50ms text expected in
        // the result.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, history.findViewById(R.id.S5).getVisibility());
        assertTrue(history.getSupportFragmentManager().findFragmentById(R.id.flTestResult) instanceof ResultDetailFragment);
        assertEquals(history.getString(R.string.result_ping, "50ms"), ((TextView) history.findViewById(R.id.result_ping)).getText().toString());

        // Back must close the result and hide S5 while leaving the activity open; only the later
        // click on a7 finishes it.
        history.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, history.findViewById(R.id.S5).getVisibility());
        history.findViewById(R.id.a7).performClick();
        assertTrue(history.isFinishing());
    }
}
