package com.bravidor.speedtestmaster.swipe2finish;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that a swipe from its left edge to the right closes, as the back key does: the
 * swipe has to start within 24 dp of the edge and cover a third of the screen's width.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private static final int EDGE_DP = 24;

    private float swipeStartX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swipeStartX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                boolean swiped = swipeStartX >= 0
                        && ev.getX() - swipeStartX > getResources().getDisplayMetrics().widthPixels / 3f;
                swipeStartX = -1;
                if (swiped) {
                    onBackPressed();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swipeStartX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
