/*
 * Contract for showing a rating prompt; DefaultRatingPrompt implements it.
 */
package ratingprompt;

import android.app.Activity;

/**
 * Takes the host activity and a placement name, returning a boolean.
 */
public interface RatingPrompt {
    boolean maybeShow(Activity activity, String placement);
}
