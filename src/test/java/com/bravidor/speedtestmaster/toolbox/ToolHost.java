/*
 * Hosts one fragment under a tool bar in a Robolectric activity, and drives the main looper until
 * asynchronous work settles. show builds and resumes the activity, then adds the fragment into the
 * R.id.D2 container at once. await then spins the main looper until the test's condition holds, so
 * tests call show first and await before reading any result.
 */
package com.bravidor.speedtestmaster.toolbox;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Test host laid out like ToolBoxActivity (tool bar R.layout.X1 with iv_right over the R.id.D2
 * container); ToolBoxActivity itself waits for the app shell's classes to build.
 */
public class ToolHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the AppCompat window and the inflated tool bar
        // pick up its attributes.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The tool bar is as high as its content, as the action bar that holds it in ToolBoxActivity.
        root.addView(getLayoutInflater().inflate(R.layout.X1, root, false), new LinearLayout.LayoutParams(-1, -2));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.D2);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the container takes the height left below
        // the tool bar.
        root.addView(container, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
    }

    public static ToolHost show(Fragment fragment) {
        ToolHost host = Robolectric.buildActivity(ToolHost.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when show returns and
        // findViewById on the host can reach it.
        host.getSupportFragmentManager().beginTransaction().add(R.id.D2, fragment).commitNow();
        return host;
    }

    /** Runs the main looper until the condition holds (background Rx work included), or fails. */
    public static void await(BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 10_000;
        // The 10 s limit is measured on the wall clock, since the sleeps below let background
        // threads run in real time.
        long wallEnd = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("condition not met in 10 s");
            }
            // Each pass runs what the main looper has queued, including results that background
            // threads posted, then sleeps 20 ms so those threads get time to post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption ends the wait as a test failure instead of looping on.
                throw new AssertionError(e);
            }
        }
    }
}
