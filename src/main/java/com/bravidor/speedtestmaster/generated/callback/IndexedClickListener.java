/*
 * Turns a view click into a call on a ClickHandler that also gets the fixed index given at
 * construction, so one handler can serve many views.
 */
package com.bravidor.speedtestmaster.generated.callback;

import android.view.View;

// IndexedClickListener
// Extends: Object
// Implements: View.OnClickListener
public final class IndexedClickListener
    implements View.OnClickListener {
    /**
     * Set once in the constructor, so every click on this view reports the same value.
     */
    final int index;
    final IndexedClickListener.ClickHandler listener;
    
    public IndexedClickListener(IndexedClickListener.ClickHandler handler, int position) {
        listener = handler;
        index = position;
    }

    public void onClick(View view) {
        listener.onIndexedClick(index, view);
    }

    // region nested type
    public interface ClickHandler {
        void onIndexedClick(int position, View view);
    }
    // endregion
}
