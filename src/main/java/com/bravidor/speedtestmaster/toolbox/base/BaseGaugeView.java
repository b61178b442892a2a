/*
 * Gauge layout whose needle runs on its own thread and reports rotation values that set the arc's
 * sweep angle. Subclasses only supply the layout through getResource, and that layout must contain
 * all seven views looked up in initView.
 */
package com.bravidor.speedtestmaster.toolbox.base;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.view.ArcView;
import com.bravidor.speedtestmaster.view.NeedleView;

/**
 * Base class of the gauge including some metric text views and the gauge itself.
 */
public abstract class BaseGaugeView extends LinearLayout {

    protected TextView valueText;

    protected TextView titleText;

    protected TextView subtitleText;

    protected TextView leftLabel;

    protected TextView rightLabel;

    protected ArcView arcView;

    protected NeedleView needleView;

    public BaseGaugeView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs from the constructor, so getResource is called before subclass fields are initialized
     * and must not depend on them.
     */
    private void initView(Context context) {
        inflate(context, getResource(), this);
        valueText = findViewById(R.id.Mb);
        titleText = findViewById(R.id.Nb);
        arcView = findViewById(R.id.f2);
        needleView = findViewById(R.id.Ha);
        subtitleText = findViewById(R.id.xi);
        leftLabel = findViewById(R.id.Ka);
        rightLabel = findViewById(R.id.Ia);
        // Each needle value becomes the arc's sweep angle, keeping the arc in step with the
        // needle.
        needleView.setRotateNeedleListener(this::updateValue);
        // The needle runs as a Runnable on a new thread for each gauge.
        new Thread(needleView).start();
    }

    private void updateValue(int value) {
        arcView.setSweepAngle(value);
    }

    @LayoutRes
    protected abstract int getResource();

    /**
     * Releases the needle started in initView when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        needleView.release();
    }

}
