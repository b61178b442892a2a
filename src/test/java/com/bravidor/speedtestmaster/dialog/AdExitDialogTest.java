/*
 * Binds a real SpeedTestService through the application shadow, starts MainActivity and lets a
 * second of main looper time pass. It then presses back and expects a showing AdExitDialog. It
 * checks both buttons' texts and that each is fully shown in a saved screenshot. Finally it checks
 * that close only dismisses, while exit dismisses and moves the task to the back. Native graphics
 * and fixed screen qualifiers give the screenshot and the shown check a known size.
 */
package com.bravidor.speedtestmaster.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.core.SpeedTestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdExitDialogTest {

    @Test
    public void backOnTheMainScreenAsksWithCloseAndExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bindService call for this component is answered with this service instance's binder,
        // so the activity gets a working service without a real system.
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main looper tasks due within the next second of looper time before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdExitDialog && dialog.isShowing());
        // Which id is close and which is exit is pinned by the text checks below, not by the
        // names.
        TextView close = dialog.findViewById(R.id.Rf);
        TextView exit = dialog.findViewById(R.id.ng);
        Screens.save("dialog-exit", main.getWindow().getDecorView(), dialog.getWindow().getDecorView());
        assertEquals(app.getString(R.string.exit_dialog_close), close.getText().toString());
        assertEquals(app.getString(R.string.exit_dialog_exit), exit.getText().toString());
        Screens.assertWhollyShown("close", close);
        Screens.assertWhollyShown("exit", exit);

        // Close only dismisses; exit also moves the app to the back.
        close.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // The second back press shows a new dialog, read again as the latest one.
        main.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.ng).performClick();
        assertFalse(again.isShowing());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
