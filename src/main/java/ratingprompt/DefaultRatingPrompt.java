/*
 * Keeps one RatingDialog per prompt object, so the activity given on the first successful call
 * stays tied to that dialog for every later call.
 */
package ratingprompt;

import android.app.Activity;

import com.bravidor.speedtestmaster.rating.RatingDialog;
import com.bravidor.speedtestmaster.rating.RatingPolicy;

public class DefaultRatingPrompt implements RatingPrompt {
    private RatingDialog dialog;

    @Override
    public boolean maybeShow(Activity activity, String placement) {
        // Returns false for a null activity or a policy refusal. The dialog is built once, with
        // the first activity and "TabMain", then reshown.
        if (activity != null && RatingPolicy.getInstance().shouldShowRating(placement)) {
            if (this.dialog == null) {
                this.dialog = new RatingDialog(activity, "TabMain");
                this.dialog.show();
                return true;
            } else if (this.dialog.isShowing()) {
                return true;
            } else {
                this.dialog.show();
                return true;
            }
        }
        return false;
    }
}
