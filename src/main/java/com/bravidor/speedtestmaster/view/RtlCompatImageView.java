/*
 * An AppCompatImageView that flips itself horizontally whenever its resolved layout direction is
 * right-to-left, and flips back otherwise.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image (an arrow, a chevron) drawn mirrored in right-to-left layouts.
 */
public class RtlCompatImageView extends AppCompatImageView {
    public RtlCompatImageView(Context context) {
        // Delegates with null attributes, so both constructors share one path.
        this(context, null);
    }

    public RtlCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // A scale of -1 mirrors the whole view about its pivot, which is the centre unless
        // changed. A later left-to-right direction restores 1.
        setScaleX(layoutDirection == View.LAYOUT_DIRECTION_RTL ? -1f : 1f);
    }
}
