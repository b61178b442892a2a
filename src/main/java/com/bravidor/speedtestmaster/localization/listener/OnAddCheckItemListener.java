/*
 * Called only for rows added by the button, after layout.
 */
package com.bravidor.speedtestmaster.localization.listener;

/**
 * Told by CheckItemListView when a row was added, with the row's top in pixels, so the host can
 * scroll it into view.
 */
public interface OnAddCheckItemListener {
    void scrollToPosition(int position);
}
