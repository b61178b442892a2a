/*
 * Item-click counterpart of the debounced click listener: item clicks within 1000 ms of the last
 * accepted one are dropped. Its static timestamp is separate from OnMultipleClickListener's.
 */
package com.bravidor.speedtestmaster.base;

import listener.ItemClickListener;

public abstract class OnMultipleItemClickListener implements ItemClickListener<Object> {

    private static long lastClickTime = 0;
    private static final int MIN_CLICK_TIME_INTERVAL = 1000;

    @Override
    public void onItemClick(Object data) {
        long currentTime = System.currentTimeMillis();
        // The timestamp is updated only when a click is accepted, so rejected clicks do not extend
        // the window.
        if (currentTime - lastClickTime >= MIN_CLICK_TIME_INTERVAL) {
            onSingleClick(data);
            lastClickTime = currentTime;
        }
    }

    public abstract void onSingleClick(Object data);
}
