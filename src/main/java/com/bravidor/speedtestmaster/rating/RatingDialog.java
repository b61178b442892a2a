/*
 * Inflates dialog_rating and reacts only to ratings the user makes. show stores the time in
 * preferences. The first user rating logs an event named rating_<tab>_<stars>, routes to rateUs or
 * FeedbackActivity, and closes the dialog.
 */
package com.bravidor.speedtestmaster.rating;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RatingBar;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.FeedbackActivity;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

/**
 * Asks for a star rating: five stars open the store page (SpeedTestUtils.rateUs starts the
 * has_rated timer), fewer stars open the feedback form with the chosen count.
 */
public class RatingDialog extends Dialog {
    private final Activity activity;
    private final String tabName;

    /**
     * The activity is kept for the two follow-up screens; tabName only goes into the event name.
     */
    public RatingDialog(Activity activity, String tabName) {
        super(activity);
        this.activity = activity;
        this.tabName = tabName;
        setContentView(R.layout.dialog_rating);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(this::onRated);
    }

    @Override
    public void show() {
        super.show();
        // RatingPolicy waits its show frequency from this time before it asks again.
        BaseSharedPreferencesUtil.putLong(RatingPolicy.PREF_LAST_SHOW_RATING_TIME, System.currentTimeMillis());
    }

    private void onRated(RatingBar bar, float rating, boolean fromUser) {
        // Rating changes made by code are ignored, so only a touch by the user starts the routing.
        if (!fromUser) {
            return;
        }
        // Rounds half up: 4.5 gives 5 and opens the store, while 4.4 gives 4 and opens feedback
        // with 4.
        int stars = Math.round(rating);
        AppUtil.logEvent("rating_" + tabName + "_" + stars);
        if (stars >= 5) {
            SpeedTestUtils.rateUs(activity);
        } else {
            FeedbackActivity.start(activity, stars);
        }
        dismiss();
    }
}
