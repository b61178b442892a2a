/*
 * Decides whether the app-rating prompt may be shown for a given scene. Its thresholds come from a
 * JSON RatingConfig in online config, parsed once and cached, with built-in defaults when that
 * JSON is missing or malformed. A prompt needs a non-classic channel and enough successful tests.
 * The first prompt, for a user who has not rated, is tied to the configured scene and uses up a
 * one-time preference. Later prompts are limited to scene A and spaced a number of days apart.
 */
package com.bravidor.speedtestmaster.rating;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.model.RatingConfig;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.OnlineConfig;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;

import java.util.concurrent.TimeUnit;

public class RatingPolicy {
    public static final String KEY_RATING_DIALOG_CONFIG = "android_rating_dialog_config";
    public static final String PREF_IS_FIRST_SHOW_RATING = "is_first_show_rating";
    public static final String PREF_LAST_SHOW_RATING_TIME = "last_show_rating_dialog_time";
    private static final int DEFAULT_AFTER_TEST_TIMES = 1;
    private static final int DEFAULT_SHOW_FREQUENCY = 3;
    /**
     * Cached after the first successful parse or fallback, so later calls never re-read online
     * config.
     */
    private RatingConfig config;

    private static class InstanceHolder {
        private static final RatingPolicy instance = new RatingPolicy();
    }

    public static RatingPolicy getInstance() {
        return InstanceHolder.instance;
    }

    public RatingConfig getRatingConfig() {
        String configStr;
        // Parses only when nothing is cached yet and the online string is non-empty. A syntax
        // error is printed and leaves config null for the fallback below.
        if (this.config == null && !TextUtils.isEmpty(configStr = OnlineConfig.getString(KEY_RATING_DIALOG_CONFIG))) {
            Gson gson = new Gson();
            try {
                this.config = gson.fromJson(configStr, RatingConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (this.config == null) {
            // The fallback matches the class defaults: prompt after 1 successful test, every 3
            // days, first in scene A.
            this.config = new RatingConfig();
            this.config.setAfterTestTimes(1);
            this.config.setShowFrequency(3);
            this.config.setScene("A");
        }
        return this.config;
    }

    public boolean hasRated() {
        return SharedPreferenceUtil.getBooleanParam(SpeedTestApplication.getInstance2(), "has_rated", false);
    }

    public boolean shouldShowRating(@RatingScene String scene) {
        if (AppChannel.isClassicChannel()) {
            return false;
        }
        RatingConfig config2 = getRatingConfig();
        // A missing count reads as -1, so with the default threshold of 1 a fresh install is
        // refused until one test succeeds.
        if (BaseSharedPreferencesUtil.getLong("test_succeed_count", -1) < config2.getAfterTestTimes()) {
            return false;
        }
        boolean isFirstShowDialog = BaseSharedPreferencesUtil.getBoolean(PREF_IS_FIRST_SHOW_RATING, true);
        // The first prompt only appears in the configured scene; later ones only in scene "A" after the interval
        if (!hasRated() && isFirstShowDialog) {
            if (!scene.equals(config2.getScene())) {
                return false;
            }
            // Cleared before returning true, so the first-prompt path can succeed only once.
            BaseSharedPreferencesUtil.putBoolean(PREF_IS_FIRST_SHOW_RATING, false);
            return true;
        } else if (!"A".equals(scene)) {
            return false;
        } else {
            // For example, with showFrequency 3, a last-shown time 2 days ago gives 2 < 3 days and
            // returns false. This method never writes that timestamp, and a missing one reads as
            // 0, so the interval check then passes.
            if (System.currentTimeMillis() - BaseSharedPreferencesUtil.getLong(PREF_LAST_SHOW_RATING_TIME, 0) >= TimeUnit.DAYS.toMillis(config2.getShowFrequency())) {
                return true;
            }
            return false;
        }
    }
}
