/*
 * The constructor registers the check on the activity's decor view tree, and nothing here removes
 * it, so it runs as long as that tree lives. The listener is set separately and may come after
 * construction.
 */
package com.bravidor.speedtestmaster.toolbox.traffic.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard comes up or goes down over an activity: on each layout of the
 * window the part of the root view left visible is measured, and a covered bottom of more than a
 * sixth of the root's height counts as the keyboard. Only changes are reported.
 */
public class KeyboardVisibilityHelper {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View root;
    private KeyboardListener keyboardListener;
    /**
     * Starts false, so a first layout with no keyboard reports nothing.
     */
    private boolean keyboardShown;

    public KeyboardVisibilityHelper(View root, Activity activity) {
        this.root = root;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboard;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    private void checkKeyboard() {
        View screen = root.getRootView();
        Rect visible = new Rect();
        screen.getWindowVisibleDisplayFrame(visible);
        // For example, a 2400 px tall root whose visible frame ends at 1500 gives 900, over the
        // 400 threshold, so the keyboard counts as shown. A frame ending at 2300 gives 100, which
        // counts as hidden.
        int keyboardHeight = screen.getHeight() - visible.bottom;
        boolean shown = keyboardHeight > screen.getHeight() / 6;
        // With no listener the state is not stored either, so once a listener is set, the next
        // layout reports the current state if it differs from the last one reported.
        if (shown == keyboardShown || keyboardListener == null) {
            return;
        }
        keyboardShown = shown;
        if (shown) {
            keyboardListener.onKeyboardShown(keyboardHeight);
        } else {
            keyboardListener.onKeyboardHidden();
        }
    }
}
