/*
 * Click listener that drops any click arriving less than 1000 ms after the last accepted one. The
 * timestamp is static, so all instances of this class share one debounce window.
 */
package com.bravidor.speedtestmaster.base;

import android.view.View;

/**
 * 描述: 防抖动 Click事件
 */

public abstract class OnMultipleClickListener implements View.OnClickListener {

    private static long lastClickTime = 0;
    private static final int MIN_CLICK_TIME_INTERVAL = 1000;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: after a click accepted at 5000 ms, a click at 5800 is ignored and one at 6000
        // passes.
        if (currentTime - lastClickTime >= MIN_CLICK_TIME_INTERVAL) {
            onSingleClick(v);
            lastClickTime = currentTime;
        }
    }

    public abstract void onSingleClick(View v);

}
