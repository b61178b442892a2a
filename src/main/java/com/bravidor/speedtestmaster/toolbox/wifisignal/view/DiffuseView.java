/*
 * Animates ripples. Each entry of progressList is one filled circle whose progress, from 0 to 1,
 * maps linearly to a radius from startRadius to maxRadius and to an alpha from 60 down to 0. Every
 * onDraw advances each ripple by progressStep, starts a new ripple once the newest one passes half
 * of maxRadius, drops the oldest when three exist, and schedules the next frame with invalidate
 * while isRunning is true. onSizeChanged supplies the centre and maxRadius from the view size.
 */
package com.bravidor.speedtestmaster.toolbox.wifisignal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Generate a dynamic diffusion effect after start testing.
 */

public class DiffuseView extends View {
    private static final String TAG = DiffuseView.class.getSimpleName();

    private Paint paint;
    private int color;
    private float startRadius;
    private float maxRadius;
    private float centerX;
    private float centerY;
    private int alpha = 60;
    private float currentRadius = 0f;
    /**
     * Progress of each live ripple, oldest first; initPaint seeds one ripple at 0.
     */
    private List<Float> progressList;

    /**
     * Whether the animation keeps redrawing.
     */
    private Boolean isRunning = false;

    /**
     * Progress added to each ripple per frame, values go from 0 to 1.
     */
    private float progressStep = 0.004f;


    public DiffuseView(Context context) {
        this(context, null);
    }

    /**
     * Reads attribute index 0 as the colour and index 1 as a dimension for startRadius, which is
     * 100 pixels when unset; the typed array is recycled once read.
     */
    public DiffuseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ki);
        color = typedArray.getInt(0, R.color.Gc);
        startRadius = typedArray.getDimension(1, 100);
        typedArray.recycle();
        initPaint();
    }

    /**
     * Same as the two-argument constructor, except that index 1 is read as a plain float.
     */
    public DiffuseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ki);
        color = typedArray.getInt(0, R.color.Gc);
        startRadius = typedArray.getFloat(1, 100);
        typedArray.recycle();
        initPaint();
    }

    private float lerp(float start, float stop, @FloatRange(from = 0f, to = 1f) float progress) {
        // With start 100, stop 300 and progress 0.25, this returns 150.
        return start + (stop - start) * progress;
    }

    private void initPaint() {
        progressList = new ArrayList<>();
        progressList.add(0f);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
    }

    public void setRunning(Boolean running) {
        // Stopping only ends the redraw loop after the next frame; the ripple progress values are
        // kept for a later start.
        this.isRunning = running;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < progressList.size(); i++) {
            float progress = progressList.get(i);
            LogUtil.d(TAG, "onDraw: progress: " + progress);
            // When the loop ends, currentRadius holds the newest ripple's radius, which the add
            // check below uses.
            currentRadius = lerp(startRadius, maxRadius, progress);
            alpha = (int) lerp(60f, 0f, progress);
            paint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, currentRadius, paint);
            // Growth stops at 1; with a step of 0.004, a ripple needs about 250 frames to get
            // there.
            if (progress < 1.0f) {
                progressList.set(i, progress + progressStep);
            }
        }
        // With startRadius 100 and maxRadius 300, the newest ripple passes 150 at progress 0.25,
        // about 63 frames after it started.
        if (currentRadius > (maxRadius / 2)) {
            LogUtil.d(TAG, "onDraw: add");
            progressList.add(0f);
        }

        // Adding a third ripple removes the oldest in the same frame, so at most two are drawn at
        // once.
        if (progressList.size() >= 3) {
            LogUtil.d(TAG, "onDraw: remove");
            progressList.remove(0);
        }

        if (isRunning) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the float conversion, so a width of 301 gives a centre
        // of 150; taking the smaller half keeps the circles inside the view.
        centerX = w / 2;
        centerY = h / 2;
        maxRadius = Math.min(centerX, centerY);
    }
}
