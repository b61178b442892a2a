/*
 * Starts DevSettingActivity from an explicit intent and saves a screenshot of it through Screens.
 * It finds the one view whose text contains "Speed test error" and clicks it. Then it builds
 * FragmentTestActivity from the intent that click started and checks that its content fragment is
 * an AutoDiagnoseFragment. Native graphics and a fixed 360x640 dp xhdpi screen keep the drawn
 * screenshot the same size on every run.
 */
package com.bravidor.speedtestmaster.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.result.AutoDiagnoseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The developer screen (started by its intent: nothing in the app opens it): its "speed test
 * error" button previews the failed-test screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DevSettingActivityTest {

    @Test
    public void speedTestErrorButtonShowsTheFailedTestScreen() throws Exception {
        DevSettingActivity dev = Robolectric.buildActivity(DevSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class)).setup().get();
        Screens.save("settings/developer", dev.getWindow().getDecorView());
        ArrayList<View> buttons = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so the
        // size check also rules out a second matching view.
        dev.getWindow().getDecorView().findViewsWithText(buttons, "Speed test error", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();

        // Robolectric only records the start request; getNextStartedActivity takes that intent,
        // and the preview is built from it by hand.
        Intent next = shadowOf(dev).getNextStartedActivity();
        FragmentTestActivity preview = Robolectric.buildActivity(FragmentTestActivity.class, next).setup().get();
        assertTrue(preview.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AutoDiagnoseFragment);
    }
}
