/*
 * Robolectric tests of the app's start: how SplashActivity routes each UserCategory, the open-ad
 * wait, the daily quota check, and the tools tab and result display in MainActivity. Each test
 * sets the user category or the reward count through SpeedTestApplication and RewardManager before
 * it builds an activity. Tests that build MainActivity first register a SpeedTestService instance
 * with the shadow application, so the activity's bind reaches that instance. They then idle the
 * main looper so the activity's queued work runs before any click or assertion.
 */
package com.bravidor.speedtestmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.result.ResultDetailFragment;
import com.bravidor.speedtestmaster.result.base.SpeedTestResult;
import com.bravidor.speedtestmaster.result.base.TestResultSource;
import com.bravidor.speedtestmaster.base.reward.RewardManager;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.dialog.NetworkDialog;
import com.bravidor.speedtestmaster.toolbox.ToolBoxActivity;
import com.bravidor.speedtestmaster.toolbox.ToolType;
import com.synerix.android.basead3.SynerixAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The rules the start rests on: who waits on the splash screen, and the daily free-test quota.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void splashSendsVipStraightOnAndOthersAfterTheOpenAdWait() throws Exception {
        // A VIP user is expected to be routed on during setup itself, so the next started activity
        // is already there without idling the looper.
        SpeedTestApplication.getInstance2().setUserCategory(UserCategory.VIP);
        SplashActivity vip = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        SpeedTestApplication.getInstance2().setUserCategory(UserCategory.GENERAL);
        SplashActivity general = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A GENERAL user's splash has started nothing right after setup, because the open-ad wait
        // holds it.
        assertNull(shadowOf(general).getNextStartedActivity());
        // It moves on once the open ad has shown and closed, or after its wait for one.
        Screens.waitFor(15, () -> shadowOf(general).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent that the wait condition only peeked at.
        assertEquals(MainActivity.class.getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashThatHearsAnotherAdLoadWhileNoOpenAdCanShowStillEndsItsWait() {
        SpeedTestApplication.getInstance2().setUserCategory(UserCategory.GENERAL);
        AdManager.INSTANCE.disableAds(); // no open ad to show
        // Idling the main looper runs any work that disableAds queued there before the splash is
        // built.
        shadowOf(Looper.getMainLooper()).idle();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A load event for a different placement is fired while no open ad can show, and the
        // splash's wait must still end on its own timer.
        SynerixAd.INSTANCE.getEventDispatcher().onAdLoaded("banner", 10L, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the wait is 5 s
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startWithNoFreeTestLeftShowsTheQuotaDialogAndRunsNoTest() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        SpeedTestApplication.getInstance2().setUserCategory(UserCategory.GENERAL);
        // Uses up the quota one at a time until none is left. The cap of 100 keeps the loop
        // bounded if the count never reaches zero, and the assertion below then fails instead of
        // hanging.
        for (int i = 0; i < 100 && RewardManager.getInstance().getCountLeft() > 0; i++) {
            RewardManager.getInstance().consumeCount();
        }
        assertEquals(0, RewardManager.getInstance().getCountLeft());
        // setupService creates the service, and the shadow application hands its binder to any
        // bindService call for this ComponentName, so MainActivity binds to this very instance.
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One simulated second lets the binding and the activity's queued startup work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // With the count at zero, clicking R.id.Ne must show NetworkDialog and leave isTestRunning
        // false.
        main.findViewById(R.id.Ne).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof NetworkDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isTestRunning());
    }

    @Test
    public void aToolOfTheToolsTabOpensThatTool() {
        Application app = RuntimeEnvironment.getApplication();
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tools_list is looked up only after R.id.Ga is clicked and a simulated second has passed.
        main.findViewById(R.id.Ga).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ViewGroup list = main.findViewById(R.id.tools_list);
        // The children of tools_list are taken to follow ToolType order, so PING's ordinal picks
        // its row.
        list.getChildAt(ToolType.PING.ordinal()).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ToolBoxActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing SOURCE_ORDINAL extra fail the comparison, since
        // ordinals start at 0.
        assertEquals(ToolType.PING.ordinal(), started.getIntExtra(ToolBoxActivity.SOURCE_ORDINAL, -1));
    }

    @Test
    public void aFinishedTestShowsItsResultOverTheTabs() {
        Application app = RuntimeEnvironment.getApplication();
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Record record = new Record();
        // 262144 bytes/s × 8 = 2097152 bits/s = 2 × 1048576, which the assertion below expects to
        // be shown as "2.00Mbps".
        record.setDownloadSpeed(262144L);
        record.setLatency(12);

        // postValue delivers on the main looper, so observers get the result only during the idle
        // that follows.
        UIRepository.getShowTestResult().postValue(new SpeedTestResult.Builder().setRecord(record)
                .setSource(TestResultSource.HOME).setInBackground(false).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The result fragment must sit in the R.id.Se container after the post.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.Se) instanceof ResultDetailFragment);
        assertEquals(main.getString(R.string.result_download, "2.00Mbps"), ((TextView) main.findViewById(R.id.result_download)).getText().toString());
        assertEquals(main.getString(R.string.result_ping, "12ms"), ((TextView) main.findViewById(R.id.result_ping)).getText().toString());
    }
}
