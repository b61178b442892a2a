/*
 * Draws a ring of text labels for a circular dial whose radius is half the view's width, and that
 * same half width is used for both centre coordinates. Nine positions sit 33.75 degrees apart, so
 * 8 steps cover a 270-degree arc from the lower left through the top to the lower right. The first
 * eight labels come from a string array. The ninth, at the lower right, shows maxScale once
 * setMaxScale has raised it, or 0 otherwise. Nothing is drawn while scaleVisible is false; hide
 * and showDial both reset the maximum to 80 and differ only in that flag, and setMaxScale changes
 * state without redrawing, so the caller has to invalidate.
 */
package com.bravidor.speedtestmaster.toolbox.wifisignal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.DensityUtil;

/**
 * Draws the dBm dial scale labels; the last label depends on the measured rssi.
 */

public class DBmDialScaleView extends View {

    private Matrix matrix = new Matrix();
    private Paint paint;
    private String[] labels;
    private float textSize;

    /**
     * When false, onDraw draws no labels at all.
     */
    private boolean scaleVisible = false;

    /**
     * Whether the max scale label was raised by a measured value.
     */
    private boolean maxScaleSet = false;

    /**
     * The max positive value, drawn as the last label.
     */
    private int maxScale = 200;

    /**
     * Angle between two neighbouring labels, in degrees.
     */
    private double angleStep = 33.75;

    public DBmDialScaleView(Context context) {
        this(context, null);
    }

    public DBmDialScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DBmDialScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private double cosDeg(double deg) {
        return Math.cos(Math.toRadians(deg));
    }

    /**
     * Text size is 14dp converted to pixels, and onDraw reuses it as the unit for nudging each
     * label; the label array needs at least eight entries, or onDraw throws.
     */
    private void initPaint() {
        // anti-aliased
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSize = DensityUtil.dip2px(getContext(), 14f);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE);
        labels = getResources().getStringArray(R.array.g);
    }

    private double sinDeg(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    /**
     * Hide the whole dial & dial scale.
     */
    public void hide() {
        // Resets the maximum to 80 and clears its flag, so the last label goes back to 0 until a
        // reading above 80 arrives.
        maxScale = 80;
        maxScaleSet = false;
        scaleVisible = false;
        invalidate();
    }

    /**
     * Show the whole dial & dial scale.
     */
    public void showDial() {
        maxScale = 80;
        maxScaleSet = false;
        scaleVisible = true;
        invalidate();
    }

    /**
     * Show dial scale only.
     */
    public void showScale() {
        // Unlike showDial, this keeps any raised maximum, so repeated readings do not reset the
        // last label.
        scaleVisible = true;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // reset
        matrix.reset();

        if (scaleVisible) {
            // Half the width serves as the radius and as both centre coordinates. Label n sits at
            // -45 + n × 33.75 degrees from the left horizontal, so label 2 is 22.5 degrees above
            // it and label 4 is at 90, the top. The added textSize multiples shift each label
            // because drawText anchors at the left end of its baseline.
            float width = getWidth() / 2.0f;
            double cospi = cosDeg(45);
            double sinpi = sinDeg(45);

            canvas.drawText(labels[0], width * (float) (1 - cospi) + textSize * 1.8f, width * (float) (1 + sinpi) - textSize * 0.6f, paint);
            canvas.drawText(labels[1], width * (float) (1 - cosDeg(45 - angleStep)) + textSize, width * (float) (1 + sinDeg(45 - angleStep)) - textSize * 0.2f, paint);
            canvas.drawText(labels[2], width * (float) (1 - cosDeg(angleStep * 2 + -45)) + textSize * 0.9f, width * (float) (1 - sinDeg(angleStep * 2 + -45)) + textSize * 1.3f, paint);
            canvas.drawText(labels[3], width * (float) (1 - cosDeg(angleStep * 3 + -45)) + textSize * 0.5f, width * (float) (1 - sinDeg(angleStep * 3 + -45)) + textSize * 2.0f, paint);

            canvas.drawText(labels[4], width - textSize * 0.3f, textSize * 2.5f, paint);

            canvas.drawText(labels[5], width * (float) (1 + cosDeg(90 - angleStep)) - textSize * 1.8f, width * (float) (1 - sinDeg(90 - angleStep)) + textSize * 2.2f, paint);
            canvas.drawText(labels[6], width * (float) (1 + cosDeg(90 - angleStep * 2)) - textSize * 2.3f, width * (float) (1 - sinDeg(90 - angleStep * 2)) + textSize * 1.6f, paint);
            canvas.drawText(labels[7], width * (float) (1 + cosDeg(45 - angleStep)) - textSize * 2.6f, width * (float) (1 + sinDeg(45 - angleStep)) + textSize * 0.4f, paint);

            // The raised maximum is shown only after setMaxScale has accepted a value; otherwise
            // the last position reads 0.
            if (maxScaleSet && maxScale > 0) {
                canvas.drawText("" + maxScale, width * (float) (cospi + 1) - textSize * 2.5f, width * (float) (sinpi + 1) - textSize * 0.3f, paint);
            } else {
                canvas.drawText("0", width * (float) (cospi + 1) - textSize * 2.5f, width * (float) (sinpi + 1) - textSize * 0.6f, paint);
            }
        }
    }

    /**
     * Adjust the start point of dial scale by measured RSSI values.
     *
     * @param rssi Depth of rssi value.
     */
    public void setMaxScale(int rssi) {
        // Only raises the maximum: with maxScale at 80, setMaxScale(95) stores 95 and shows the
        // scale, while a later setMaxScale(60) changes nothing. No invalidate is called here.
        if (rssi > maxScale) {
            maxScale = rssi;
            maxScaleSet = true;
            scaleVisible = true;
        }
    }
}
