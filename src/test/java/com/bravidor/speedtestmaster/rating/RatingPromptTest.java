/*
 * Drives DefaultRatingPrompt on a plain FragmentActivity. maybeShow() returns whether it showed,
 * which depends on the stored test_succeed_count and on when the prompt last showed. A five-star
 * rating starts an ACTION_VIEW intent for the app's store page and closes the dialog. When
 * SpeedTestApplication.onAppForeground() runs more than five seconds after rateStartTime, the
 * rating is counted and rateStartTime returns to -1.
 */
package com.bravidor.speedtestmaster.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ratingprompt.DefaultRatingPrompt;

/**
 * After a successful test the rating prompt shows, and not again within its frequency; five stars open the store page, and coming
 * back from it after more than five seconds counts as rated.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    @Test
    public void fiveStarsOpenTheStoreAndAReturnCountsAsRated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultRatingPrompt prompt = new DefaultRatingPrompt();
        assertFalse("no successful test yet", prompt.maybeShow(activity, "A"));
        // A single successful test is enough to let the prompt show.
        BaseSharedPreferencesUtil.putLong("test_succeed_count", 1);
        assertTrue(prompt.maybeShow(activity, "A"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissed before the rating; its views can still be reached and the listener still
        // fires.
        dialog.dismiss();
        assertFalse("not again within the show frequency", prompt.maybeShow(activity, "A"));
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        // fromUser is true, so the change counts as a tap.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5, true);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        // Rating five stars closes the dialog as well as starting the store intent.
        assertFalse(dialog.isShowing());

        // Moving rateStartTime back 6000 ms puts the return past the five-second limit without
        // sleeping; a shift of 4000 would not pass it.
        SpeedTestApplication.rateStartTime -= 6000;
        SpeedTestApplication.getInstance().onAppForeground(activity);
        assertTrue(RatingPolicy.getInstance().hasRated());
        // A counted return resets rateStartTime to -1.
        assertEquals(-1, SpeedTestApplication.rateStartTime);
    }
}
