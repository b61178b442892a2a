// Stand-in for the outside pre-launch processing library (no registry serves it). MainActivity
// passes itself before its onCreate; the stand-in counts the activities it processed.
package prelaunch.process;

import android.app.Activity;

public class ActivityPreprocessor {
    private static int processed;

    public static void process(Activity activity) {
        if (activity != null) {
            processed++;
        }
    }

    public static int getProcessedCount() {
        return processed;
    }
}
