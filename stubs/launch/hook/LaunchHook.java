// Stand-in for the outside launch-hook library (no registry serves it). MainActivity hands itself
// over before its onCreate; the stand-in only keeps the last activity it was given.
package launch.hook;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class LaunchHook {
    private static WeakReference<Activity> attached = new WeakReference<>(null);

    public static void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public static Activity getAttached() {
        return attached.get();
    }
}
