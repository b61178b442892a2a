/*
 * Sees every touch before the views do. A down within 24 dp of the left edge is remembered; an up
 * more than a third of the window width to its right calls onBackPressed and consumes the event.
 */
package com.bravidor.speedtestmaster.swipe2finish;

import android.view.MotionEvent;

import com.bravidor.speedtestmaster.base.BaseActivity;

/**
 * A screen that a swipe to the right from its left edge closes, as the back key does.
 */
public class SwipeBackActivity extends BaseActivity {
    private float downX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For example, at density 3 the edge is 72 px, and on a 1080 px wide window the finger
        // must travel over 360 px.
        float edge = 24 * getResources().getDisplayMetrics().density;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // -1 marks a down outside the edge, so the matching up is passed on untouched.
            downX = event.getX() <= edge ? event.getX() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downX >= 0) {
            boolean swiped = event.getX() - downX > getWindow().getDecorView().getWidth() / 3f;
            downX = -1;
            if (swiped) {
                onBackPressed();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
