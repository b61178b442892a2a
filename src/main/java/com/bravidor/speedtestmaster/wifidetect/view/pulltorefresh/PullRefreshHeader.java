/*
 * A FrameLayout built in code that holds one indeterminate ProgressBar, centred at its wrapped
 * size.
 */
package com.bravidor.speedtestmaster.wifidetect.view.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Header shown above the device list while it is pulled down: a spinning progress indicator.
 */
public class PullRefreshHeader extends FrameLayout {

    public PullRefreshHeader(Context context) {
        super(context);
        ProgressBar progress = new ProgressBar(context);
        // Indeterminate mode keeps it spinning without any progress value being fed in.
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
