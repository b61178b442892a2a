/*
 * Loadable ad that can also be shown over a given Android activity.
 */
package ads;

import android.app.Activity;

public interface FullScreenAd extends AdLoader {
    void show(Activity activity);
}
