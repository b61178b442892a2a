/*
 * Draws one ping bar: a vertical line rising from the bottom edge, with a height equal to the
 * value's share of the strip maximum, and the value printed above its top. setValues only stores
 * the numbers, and the adapter binds them before the view is drawn.
 */
package com.bravidor.speedtestmaster.toolbox.ping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.DensityUtil;

public class PingHistogramView extends View {

    private Paint linePaint = new Paint();
    private Paint textPaint = new Paint();
    private int value;
    private int maxValue;

    public PingHistogramView(Context context) {
        super(context);
        initPaints();
    }

    public PingHistogramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PingHistogramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.U8));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float textSize = DensityUtil.dip2px(getContext(), 12);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.Gc));
    }

    public void setValues(int value, int maxValue) {
        this.value = value;
        this.maxValue = maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The 60dp stroke makes the line render as a wide bar centered on x = 0.
        linePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 60));
        // The tallest bar uses 80% of the height, which leaves room for the label. Example: height
        // 200, value 50 and max 100 give 80px, so y = 120 and the label's baseline sits 4dp above
        // it.
        double max = (double) height * 0.8 * (double) this.value / (double) this.maxValue;
        double y = height - max;
        // Values of 0 or less ignore the computed height and draw a fixed 20px stub. This also
        // covers a zero value with a zero maximum, where the division gives NaN.
        if (this.value > 0) {
            canvas.drawLine(0, height, 0, (float) y, linePaint);
            canvas.drawText(String.valueOf(this.value), getWidth() / 2, (float) (y - DensityUtil.dip2px(getContext(), 4)), textPaint);
        } else {
            // 单独处理错误线条
            canvas.drawLine(0, height, 0, height - 20, linePaint);
        }
    }
}
