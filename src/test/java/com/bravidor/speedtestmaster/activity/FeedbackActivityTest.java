/*
 * Covers the feedback form reached through the rating prompt. open() shows RatingDialog on a bare
 * FragmentActivity, fires its rating listener directly and builds FeedbackActivity from the intent
 * this starts. Both tests first count the posts StubServer has received under "feedback", so posts
 * left by earlier tests do not skew the check. The first test fills in the form, submits it, and
 * checks the posted fields and the closing toast. The second checks that the submit button follows
 * whether the text is empty.
 */
package com.bravidor.speedtestmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.rating.RatingDialog;
import com.bravidor.speedtestmaster.toolbox.ToolHost;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * The feedback form that the rating prompt opens: its text and star count reach the feedback
 * server, which thanks and closes the form; an empty text is never sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Rates the app with fewer than five stars in the rating prompt, which opens the form. */
    private static FeedbackActivity open(int stars) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RatingDialog rating = new RatingDialog(host, "TabMain");
        rating.show();
        RatingBar bar = rating.findViewById(R.id.rating_bar);
        // Calling the listener directly with fromUser true marks the change as made by the user,
        // as a touch would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        // getNextStartedActivity also removes the intent from the host's queue.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void feedbackReachesTheServerWithItsStarsAndText() throws Exception {
        int before = StubServer.received("feedback").size();
        FeedbackActivity feedback = open(3);
        ((EditText) feedback.findViewById(R.id.v5)).setText("The upload test stops at 90 percent");
        ((EditText) feedback.findViewById(R.id.t5)).setText("me@example.org");
        Screens.save("settings/feedback", feedback.getWindow().getDecorView());
        feedback.findViewById(R.id.X2).performClick();

        // The wait ends as soon as the count moves from before. The next assertion then requires
        // that it grew by exactly one.
        ToolHost.await(() -> StubServer.received("feedback").size() != before);
        List<JsonObject> received = StubServer.received("feedback");
        assertEquals(before + 1, received.size());
        // Index before is the first post received after the count taken at the start.
        JsonObject sent = received.get(before);
        assertEquals("The upload test stops at 90 percent", sent.get("entry.2134155964").getAsString());
        assertEquals("me@example.org", sent.get("entry.135373135").getAsString());
        // The star count arrives as the string "3", not as a number.
        assertEquals("3", sent.get("entry.772103393").getAsString());
        // The server's reply thanks the user and closes the form.
        ToolHost.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.Va), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        int before = StubServer.received("feedback").size();
        FeedbackActivity feedback = open(2);
        TextView submit = feedback.findViewById(R.id.X2);
        EditText content = feedback.findViewById(R.id.v5);
        // Submit starts disabled on an empty form and tracks the text: enabled after "x", disabled
        // again once cleared.
        assertFalse(submit.isEnabled());
        content.setText("x");
        assertTrue(submit.isEnabled());
        content.setText("");
        assertFalse(submit.isEnabled());
        submit.performClick();
        // The sleep and the idle give any send started by the click time to reach the server, and
        // any reply time to run; neither a closing form nor a new post may follow.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
        assertEquals(before, StubServer.received("feedback").size());
    }
}
