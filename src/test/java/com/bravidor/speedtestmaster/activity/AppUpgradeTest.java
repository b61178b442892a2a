/*
 * Checks the upgrade prompt against the version answer served by StubServer. checkVersion sets the
 * installed version code, clears the stored answers, runs the app's start-up configuration and
 * waits until the published version name is stored. The test does this first with code 153, where
 * no dialog is made, and then with 152, after which opening MainActivity shows an alert with the
 * upgrade message. forgetVersions resets the checker singleton after each test.
 */
package com.bravidor.speedtestmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.base.Cheater;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.toolbox.ToolHost;
import com.synerix.android.versioncontrol.AppUpgradeChecker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The version check of the app's start asks the version server for the published version; the
 * main screen offers an upgrade when that is newer than the installed one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppUpgradeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void forgetVersions() {
        // AppUpgradeChecker.INSTANCE lives for the whole process, so without this reset one test's
        // answer could decide another test's dialog.
        AppUpgradeChecker.INSTANCE.setVersionInfo(0, 0L, null);
    }

    /** Runs the start's version check with the installed version code given, until it has the answer. */
    private static void checkVersion(Application app, int installedCode) throws Exception {
        // The shadow's mutable package info is what the app reads back as its own installed
        // version, so this sets the code that the check compares against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = installedCode;
        SharedPreferences answers = app.getSharedPreferences("online_version_checker", Context.MODE_PRIVATE);
        // The answers are cleared and committed synchronously first. A stale entry from an earlier
        // call would otherwise satisfy the wait below at once.
        answers.edit().clear().commit();
        Cheater.getInstance().autoConfig(app);
        ToolHost.await(() -> answers.contains(app.getPackageName()));
        // Both runs get the same published name, so only the installed code changes the outcome:
        // 153 gets no dialog, 152 gets one.
        assertEquals("the server's data names 1.53.0", "1.53.0", answers.getString(app.getPackageName(), null));
    }

    @Test
    public void theUpgradeDialogShowsWhenTheServerNamesANewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        checkVersion(app, 153);
        assertNull("no upgrade from the published version", AppUpgradeChecker.INSTANCE.createUpgradeDialog(app));

        checkVersion(app, 152);
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        // The service is bound before MainActivity is built, so its binder is ready whenever the
        // activity binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        Robolectric.buildActivity(MainActivity.class).setup();
        // idle() runs the main looper's queued tasks, so work that MainActivity posted while
        // starting has run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.L), shadowOf(dialog).getMessage().toString());
        Screens.save("settings/upgrade-dialog", dialog.getWindow().getDecorView());
    }
}
