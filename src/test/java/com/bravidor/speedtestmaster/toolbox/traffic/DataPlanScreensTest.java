/*
 * Drives three data plan screens that share one saved plan, a TrafficVO stored under the
 * traffic_setting preference key. The settings screen writes it and a reopened settings screen
 * must show it back. The correction screen writes the remaining bytes into it, and the detail
 * screen sums fake network stats with that correction. The main looper is idled after screens are
 * set up so that their posted work has run. Screens.save stores window images at set points, and
 * the back button of two screens must leave RESULT_OK for their caller.
 */
package com.bravidor.speedtestmaster.toolbox.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.service.TrafficMonitorJobService;
import com.bravidor.speedtestmaster.toolbox.ToolHost;
import com.bravidor.speedtestmaster.toolbox.traffic.activity.TrafficDetailActivity;
import com.bravidor.speedtestmaster.toolbox.traffic.activity.TrafficRegulateActivity;
import com.bravidor.speedtestmaster.toolbox.traffic.activity.TrafficSettingActivity;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficDateRange;
import com.bravidor.speedtestmaster.toolbox.usage.adapter.TrafficDetailAdapter;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.vo.TrafficDataUsageItem;
import com.bravidor.speedtestmaster.vo.TrafficVO;
import com.google.android.material.tabs.TabLayout;
import com.internet.speedtest.check.wifi.meter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The data plan screens, opened by their intents (nothing in the app opens them): the plan set in
 * the settings screen, the correction of the remaining data and the daily mobile usage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataPlanScreensTest {

    /**
     * Reads the plan back as stored under traffic_setting.
     */
    private static TrafficVO savedPlan() {
        return BaseSharedPreferencesUtil.getObject("traffic_setting", TrafficVO.class);
    }

    /**
     * Runs the tasks queued on the main looper, so work a screen posts after setup has run before
     * its views are read or clicked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void planSavedInTheSettingsReadsBackTheSameWhenTheScreenIsOpenedAgain() throws Exception {
        Activity setting = Robolectric.buildActivity(TrafficSettingActivity.class).setup().get();
        idle();
        // The focused limit field shows the presets in megabytes: 100M 200M 500M 800M M/G.
        RecyclerView presets = setting.findViewById(R.id.rv_package_list);
        // Position 2 is the third preset, 500M, which fills the limit field with 500.0.
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("500.0", ((TextView) setting.findViewById(R.id.fet_plan_limit)).getText().toString());
        setting.findViewById(R.id.fet_renew_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_renew_date)).setValue(15);
        // Confirming the picker sets the renew date to 15, which the saved plan and the reopened
        // screen both show later.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        setting.findViewById(R.id.switch_traffic_monitor).performClick();
        // One click on each switch; the reopened screen expects both to be checked.
        setting.findViewById(R.id.switch_limit_exceeded_alarm).performClick();
        ((TabLayout) setting.findViewById(R.id.tl_alarm)).getTabAt(1).select();
        // The limit field in focus shows the presets in place of the save button.
        setting.findViewById(R.id.fet_plan_limit).requestFocus();
        // Lets the focus change take effect before the window image is taken.
        idle();
        Screens.save("traffic-1-data-plan", setting.getWindow().getDecorView());
        // Clearing focus brings the save button back so it can be clicked.
        setting.findViewById(R.id.fet_plan_limit).clearFocus();
        setting.findViewById(R.id.atv_save).performClick();
        assertTrue(setting.isFinishing());

        TrafficVO plan = savedPlan();
        // The 500.0 in the field is in megabytes, stored in bytes: 500 × 1,000,000 = 500_000_000.
        assertEquals(500_000_000L, plan.getDatePlanLimit());
        assertEquals(15, plan.getRenewDate());
        // With tab 1 of the alarm tabs selected, the saved alarm level is 80.
        assertEquals(80.0, plan.getTrafficAlarm(), 0);
        // The monitor switch schedules the traffic job.
        JobInfo job = ((JobScheduler) setting.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1419);
        assertEquals(TrafficMonitorJobService.class.getName(), job.getService().getClassName());

        // A fresh instance must fill every field from the saved plan alone.
        Activity again = Robolectric.buildActivity(TrafficSettingActivity.class).setup().get();
        idle();
        assertEquals("500.0", ((TextView) again.findViewById(R.id.fet_plan_limit)).getText().toString());
        assertEquals("15", ((TextView) again.findViewById(R.id.fet_renew_date)).getText().toString());
        assertTrue(((Switch) again.findViewById(R.id.switch_traffic_monitor)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_limit_exceeded_alarm)).isChecked());
        assertEquals(1, ((TabLayout) again.findViewById(R.id.tl_alarm)).getSelectedTabPosition());
        // Saving again without edits must leave the stored limit and renew date unchanged.
        again.findViewById(R.id.atv_save).performClick();
        assertEquals(500_000_000L, savedPlan().getDatePlanLimit());
        assertEquals(15, savedPlan().getRenewDate());
    }

    /**
     * The result that a screen has set when the base back handling, which finishes it, runs: what
     * its caller gets.
     */
    private static int resultWhenLeaving(Class<? extends ComponentActivity> screen) {
        ComponentActivity activity = Robolectric.buildActivity(screen).setup().get();
        // -2 is not one of the Activity result codes, so a return of -2 means the callback never
        // ran.
        int[] result = {-2};
        // The dispatcher runs only the most recently added enabled callback, so this one replaces
        // any the screen registered and records the result code set at that moment.
        activity.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                result[0] = shadowOf(activity).getResultCode();
            }
        });
        // The on-screen back button; the result stays -2 unless its click reaches the back
        // dispatcher.
        activity.findViewById(R.id.back).performClick();
        return result[0];
    }

    @Test
    public void leavingThePlanOrItsCorrectionTellsTheCallerOk() {
        assertEquals(Activity.RESULT_OK, resultWhenLeaving(TrafficSettingActivity.class));
        assertEquals(Activity.RESULT_OK, resultWhenLeaving(TrafficRegulateActivity.class));
    }

    private static long rowsSum(Activity detail) {
        // Waits until the loading view is hidden before the adapter's items are read.
        ToolHost.await(() -> detail.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        long sum = 0;
        RecyclerView rows = detail.findViewById(R.id.rv_data_usage);
        for (TrafficDataUsageItem item : ((TrafficDetailAdapter) rows.getAdapter()).getItems()) {
            // Only each row's mobile bytes are added.
            sum += item.getMobileDataBytes();
        }
        return sum;
    }

    @Test
    public void correctionChangesWhatTheDailyRowsSumTo() throws Exception {
        // One millisecond after the start calendar of TrafficDateRange, so the samples fall inside
        // the range the detail screen sums.
        long today = TrafficDateRange.INSTANCE.startCalendar().getTimeInMillis() + 1;
        // Two samples at that time: the one marked true holds 10 MB and the one marked false 50
        // MB; the 10 MB sum below shows only the first counts as mobile.
        TrafficFixtures.installNetworkStats()
                .add(today, 10_123, true, 10_000_000L)
                .add(today, 10_123, false, 50_000_000L);
        // A 1 GB plan renewing on day 1; the correction below is measured against this limit.
        TrafficVO plan = new TrafficVO();
        plan.setDatePlanLimit(1_000_000_000L);
        plan.setRenewDate(1);
        BaseSharedPreferencesUtil.setObject("traffic_setting", plan);

        // Mobile data only: the Wi-Fi traffic is not counted.
        Activity detail = Robolectric.buildActivity(TrafficDetailActivity.class).setup().get();
        assertEquals(10_000_000L, rowsSum(detail));

        Activity regulate = Robolectric.buildActivity(TrafficRegulateActivity.class).setup().get();
        idle();
        ((TextView) regulate.findViewById(R.id.fet_after_correction)).setText("900");
        // The field loses focus before saving, as it would when a user leaves it.
        regulate.findViewById(R.id.fet_after_correction).clearFocus();
        idle();
        Screens.save("traffic-2-data-correction", regulate.getWindow().getDecorView());
        regulate.findViewById(R.id.atv_save).performClick();
        // The 900 typed is in megabytes: 900 × 1,000,000 = 900_000_000 remaining bytes.
        assertEquals(900_000_000L, savedPlan().getCorrectRemainingBytes());

        // 900 MB of 1 GB left means 100 MB used: today's row takes the 90 MB the stats missed.
        detail = Robolectric.buildActivity(TrafficDetailActivity.class).setup().get();
        assertEquals(100_000_000L, rowsSum(detail));
        // The used total is shown in megabytes: 100_000_000 bytes reads as 100.0.
        assertEquals("100.0", ((TextView) detail.findViewById(R.id.tv_used_this_month)).getText().toString());
        // Saves an image of the detail window with the corrected usage.
        Screens.save("traffic-3-data-usage", detail.getWindow().getDecorView());
    }
}
