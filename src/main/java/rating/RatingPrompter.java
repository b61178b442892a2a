package rating;

import android.app.Activity;

/**
 * Takes the host activity and a placement name, returning a boolean.
 */
public interface RatingPrompter {
    boolean maybeShow(Activity activity, String placement);
}
