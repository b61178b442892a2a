/*
 * Walks PermissionActivity from its first screen to MainActivity. The static flag
 * shouldRequestPermissions is true before the continue button is clicked and false after it, so
 * the request is made once only. The test then answers the request directly, denying both
 * permissions. It checks that MainActivity is started with the log_event extra the screen
 * received, and that the screen finishes.
 */
package com.bravidor.speedtestmaster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bravidor.speedtestmaster.Screens;
import com.internet.speedtest.check.wifi.meter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission screen (started by its intent: nothing in the app opens it) asks for location
 * and phone state once, then goes on to the main screen whatever the answer, with its extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PermissionActivityTest {

    @Test
    public void continueAsksOnceThenOpensTheMainScreen() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class).putExtra("log_event", "push");
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, start).setup().get();
        Screens.save("settings/permission", activity.getWindow().getDecorView());
        // The flag is static, so its value carries over between tests in the same process; this
        // test needs it true at the start.
        assertTrue(PermissionActivity.shouldRequestPermissions());
        activity.findViewById(R.id.tvContinue).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertFalse("asked once only", PermissionActivity.shouldRequestPermissions());

        // The result is delivered by hand with the request's own code and names, since no
        // permission dialog appears under Robolectric to answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra given at start must be passed on unchanged to the main screen.
        assertEquals("push", main.getStringExtra("log_event"));
        assertTrue(activity.isFinishing());
    }
}
