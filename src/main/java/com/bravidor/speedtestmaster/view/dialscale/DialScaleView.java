/*
 * Draws nine speed labels around a dial, but only while the scale is visible. The values come from
 * the ScaleSpec that ScaleManager maps to the current unit state. Each label's position comes from
 * sine and cosine of its angle on a circle whose radius is half the view width, plus that spec's
 * per-label offset times the text size. showScale and enableAndRedraw set the flag and redraw, and
 * hideScale clears it and redraws. setMaxScale can set the flag but does not redraw.
 */
package com.bravidor.speedtestmaster.view.dialscale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleManager;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleSpec;

public class DialScaleView extends View {

    private Matrix matrix = new Matrix();

    private Paint textPaint;

    protected UnitState unitState;

    private float textSize;

    private boolean scaleVisible = false;

    /**
     * Eight steps of 33.75 degrees between nine labels span 8 × 33.75 = 270 degrees, the same step
     * AngleCalculator uses for the needle.
     */
    private double angleStep = 33.75;

    public DialScaleView(Context context) {
        this(context, null);
    }

    public DialScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // textSize also acts as the unit for every label offset and vertical nudge in onDraw, so
        // changing it moves the labels as well as resizing them.
        textSize = DensityUtil.dip2px(getContext(), 14.0f);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
    }

    private double cosDegrees(double val) {
        return Math.cos(Math.toRadians(val));
    }

    private double sinDegrees(double val) {
        return Math.sin(Math.toRadians(val));
    }

    public void hideScale() {
        scaleVisible = false;
        invalidate();
    }

    public void showScale() {
        scaleVisible = true;
        invalidate();
    }

    public void enableAndRedraw() {
        scaleVisible = true;
        invalidate();
    }

    /**
     * The unit state is read again on every call, so a unit change shows on the next draw;
     * SparseArray gives null for a state with no mapped spec.
     */
    protected ScaleSpec getScale() {
        UnitState unitState = UnitStateFactory.getUnitState();
        return ScaleManager.getInstance().getScale(unitState.getState());
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        matrix.reset();

        if (scaleVisible) {
            // center is both the radius and the x and y of the dial's middle, since labels are
            // placed as if the view were square; integer division drops half a pixel on odd
            // widths.
            int center = getWidth() / 2;

            ScaleSpec scale = getScale();
            // A list that may be null for an unmapped max scale fails here.
            Integer[] scaleValues = scale.getScaleValues().toArray(new Integer[0]);
            // offsets of 9 labels
            Float[] offsets = scale.getLabelOffsets();

            // Labels 0 and 8 sit 45 degrees below the horizontal; with width 400, center 200 gives
            // labelX = 200 × (1 − 0.7071) ≈ 58.6 plus 1.8 × textSize for a 1.8 offset, and labelY
            // = 200 × 1.7071 ≈ 341.4.
            final double cos45 = cosDegrees(45);
            final double sin45 = sinDegrees(45);
            String label = SpeedTestUtils.formatScaleValue(scaleValues[0]);
            float labelX = (float) (center * (1 - cos45) + textSize * offsets[0]);
            float labelY = (float) (center * (sin45 + 1));
            // drawText takes the baseline as y, so subtracting 0.6 × textSize lifts the text up to
            // the arc.
            canvas.drawText(label, labelX, labelY - textSize * 0.6f, textPaint);

            label = SpeedTestUtils.formatScaleValue(scaleValues[1]);
            // Label 1 is at 45 − 33.75 = 11.25 degrees below the horizontal on the left, hence the
            // plus sign on sine.
            labelX = (float) (center * (1 - cosDegrees(45 - angleStep)) + textSize * offsets[1]);
            labelY = (float) (center * (sinDegrees(45 - angleStep) + 1));
            canvas.drawText(label, labelX, labelY - textSize * 0.2f, textPaint);

            label = SpeedTestUtils.formatScaleValue(scaleValues[2]);
            // Label 2 is at −45 + 67.5 = 22.5 degrees above the horizontal, so sine is subtracted
            // from 1 to move it above the center.
            labelX = (float) (center * (1 - cosDegrees(-45 + angleStep * 2)) + textSize * offsets[2]);
            labelY = (float) (center * (1 - sinDegrees(-45 + angleStep * 2)) + textSize * 1.3f);
            canvas.drawText(label, labelX, labelY, textPaint);

            label = SpeedTestUtils.formatScaleValue(scaleValues[3]);
            // Label 3 is at −45 + 101.25 = 56.25 degrees above the horizontal; the 2 × textSize
            // drop keeps it inside the arc.
            labelX = (float) (center * (1 - cosDegrees(-45 + angleStep * 3)) + textSize * offsets[3]);
            labelY = (float) (center * (1 - sinDegrees(-45 + angleStep * 3)) + 2 * textSize);
            canvas.drawText(label, labelX, labelY, textPaint);

            label = SpeedTestUtils.formatScaleValue(scaleValues[4]);
            // The top label has a fixed baseline 2.5 text sizes from the top, and its x moves left
            // by its offset so the text is roughly centered.
            labelY = 2.5f * textSize;
            canvas.drawText(label, (float) (center - textSize * offsets[4]), labelY, textPaint);

            label = SpeedTestUtils.formatScaleValue(scaleValues[5]);
            // On the right half the offset is subtracted because text grows rightward from x;
            // label 5 mirrors label 3 at 90 − 33.75 = 56.25 degrees.
            labelX = (float) (center * (1 + cosDegrees(90 - angleStep)) - textSize * offsets[5]);
            labelY = (float) (center * (1 - sinDegrees(90 - angleStep)) + 2.2f * textSize);
            canvas.drawText(label, labelX, labelY, textPaint);

            label = SpeedTestUtils.formatScaleValue(scaleValues[6]);
            // Label 6 mirrors label 2 at 90 − 67.5 = 22.5 degrees above the horizontal.
            labelX = (float) (center * (1 + cosDegrees(90 - angleStep * 2)) - textSize * offsets[6]);
            labelY = (float) (center * (1 - sinDegrees(90 - angleStep * 2)) + 1.6f * textSize);
            canvas.drawText(label, labelX, labelY, textPaint);

            label = SpeedTestUtils.formatScaleValue(scaleValues[7]);
            // Label 7 mirrors label 1 at 11.25 degrees below the horizontal, nudged down by 0.4 ×
            // textSize.
            labelX = (float) (center * (1 + cosDegrees(45 - angleStep)) - textSize * offsets[7]);
            labelY = (float) (center * (sinDegrees(45 - angleStep) + 1) + 0.4f * textSize);
            canvas.drawText(label, labelX, labelY, textPaint);

            label = SpeedTestUtils.formatScaleValue(scaleValues[8]);
            // Label 8 mirrors label 0 at 45 degrees below the horizontal on the right.
            labelX = center * (float) (1 + cos45) - textSize * offsets[8];
            labelY = (float) (center * (sin45 + 1));
            canvas.drawText(label, labelX, labelY - 0.6f * textSize, textPaint);
        }
    }

    /**
     * This only turns the scale on, when the value exceeds ScaleManager's stored maximum; it never
     * hides it, never stores the value and does not redraw.
     */
    public void setMaxScale(int maxScale) {
        if (maxScale > ScaleManager.getInstance().getMaxScale()) {
            scaleVisible = true;
        }
    }
}
