/*
 * Plots a running line chart of smoothed readings and reveals it point by point over successive
 * frames. addValue passes each reading through SpeedSmoother, rescales the stored values against
 * their running mean into screen points, and requests a redraw. onDraw draws three grid lines and
 * then the curve up to drawIndex, posting invalidations until the whole point list is shown. width
 * and height are set only in onDraw, so values added before the first layout get an x spacing of
 * zero. clearData resets values, points, animation progress and the smoother together.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.core.SpeedSmoother;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.ArrayList;
import java.util.List;

public class CurvedView extends View {
    private Path path = new Path();
    private Paint linePaint = new Paint();
    private Paint gridPaint = new Paint();
    private Paint pointPaint = new Paint();
    private float density;
    private int width = 0;
    private int height = 0;
    private List<PointF> points = new ArrayList<>();
    /**
     * Index of the last point included in the drawn curve; onDraw advances it once every four
     * frames.
     */
    private int drawIndex = 0;
    /**
     * Cycles 0 to 3 on each getSegmentPath call; onDraw advances drawIndex only when it is 0.
     */
    private int phase = 0;
    private List<Float> values = new ArrayList<>();
    private float average = 0.0f;

    private int pointCount = 50; // 默认的数据数量

    private final SpeedSmoother smoother = new SpeedSmoother();

    public CurvedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    // 构建从第一个点到第 count 个点的曲线，每调用四次才推进一步
    private Path getSegmentPath(int count) {
        path.reset();
        int quadCount = 4;
        // phase is shared with onDraw, so this must run once per frame for the four-frame pacing
        // to hold.
        phase = ++phase % quadCount;
        PointF pf0 = null;

        for (int i = 0; i < points.size() && i <= count; i++) {
            PointF pf = points.get(i);
            if (i == 0) {  //第一个点
                path.moveTo(pf.x, pf.y);
            } else if (i < points.size() - 1) {  //中间的点
                // Each segment uses the previous point as its control point and the current point
                // as its end.
                path.quadTo(pf0.x, pf0.y, pf.x, pf.y);
            } else {  //最后一个点
                path.quadTo(pf0.x, pf0.y, pf.x, pf.y);
            }
            pf0 = pf;
        }

        return path;
    }

    private void initPaints() {
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(SpeedTestUtils.getColor(R.color.main_green_color));

        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density / 2);
        gridPaint.setColor(getResources().getColor(R.color.line_color));

        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pointPaint.setStrokeWidth(5 * density);
        pointPaint.setColor(SpeedTestUtils.getColor(R.color.main_green_color));
    }

    public void clearData() {
        values.clear();
        drawIndex = 0;
        average = 0.0f;
        points.clear();
        path.reset();
        smoother.reset();
        invalidate();
    }

    public void addValue(float value) {
        float modifiedValue = smoother.smooth(value);
        // Horizontal spacing per value: with width 490 and pointCount 50, x is 10 px.
        float x = (float) (1.0d * width / ((double) this.pointCount - 1));
        float y;

        // The first value only sets the average and adds no point, so a curve appears from the
        // second value on.
        if (values.size() == 0) {
            values.add(modifiedValue);
            average = modifiedValue;
        } else {  //不是第一个点的时候

            float y0 = 0f; //前一次的数值
            // Rebuilds earlier points against the average before the update, for indices 0 to
            // size-2. The list is cleared on the first pass, so with one stored value the loop
            // does not run and points stays as it is.
            for (int i = 0; i < values.size() - 1; i++) {
                y0 = values.get(i);
                if (i == 0)
                    points.clear();
                // Values above the average sit higher: with average 20, y0 30 and height 200, y =
                // 100 + (-0.5) * 80 = 60.
                y = height / 2 + (average - y0) / average * height * 0.4f;
                if (y > 0.85f * height)
                    y = 0.85f * height;

                if (y < 2.5f * density)
                    y = 5 * density;
                if (i == 0) {
                    // The first point is inset 5 dp from the left edge instead of sitting at 0.
                    points.add(new PointF(5 * density, y));
                } else {
                    points.add(new PointF(i * x, y));
                }
            }

            values.add(modifiedValue);
            float date = 0.0f;
            for (Float f : values) {
                date += f;
            }
            average = date / values.size();
            float dx = x / 4;
            // Adds four sub-points across one spacing. Their offset from the middle grows by 0.1
            // per step and reaches the 0.4 scale at j = 4, so the new value ramps in from the
            // centre line.
            for (int j = 1; j <= 4; j++) {
                y = height / 2 + (average - modifiedValue) / average * height * 0.1f * j;
                if (y > 0.85f * height)
                    y = 0.85f * height;
                if (y < 2.5f * density)
                    y = 5 * density;
                // With x = 10 and three stored values, these points land at 12.5, 15, 17.5 and 20.
                points.add(new PointF((values.size() - 2) * x + dx * j, y));
            }
        }

        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0) {
            return;
        }
        // Leaves one density unit at the right edge; addValue reads these two fields for its
        // layout.
        width = getWidth() - (int) density;
        height = getHeight();

        //画背景网格
        canvas.drawLine(1 * density, 10 * density, width, 10 * density, gridPaint);
        canvas.drawLine(1 * density, height / 2, width, height / 2, gridPaint);
        canvas.drawLine(1 * density, height - 10 * density, width, height - 10 * density, gridPaint);

        // Until a second value arrives, only the grid is drawn.
        if (points.size() == 0) {
            return;
        }

        canvas.drawPath(getSegmentPath(drawIndex), linePaint);
        canvas.drawPoint(points.get(0).x, points.get(0).y, pointPaint);
        // postInvalidate keeps frames coming until the curve covers every point.
        if (drawIndex < points.size()) {
            if (phase == 0)
                drawIndex++;
            postInvalidate();
        } else if (drawIndex == pointCount + 2) {
            canvas.drawPoint(points.get(points.size() - 1).x, points.get(points.size() - 1).y, pointPaint);
        }
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        pointPaint.setColor(color);
    }

    /**
     * 设置数据容量
     */
    public void setPointCount(int count) {
        this.pointCount = count;
        // The same count is also handed to the smoother as its amount.
        smoother.setAmount(count);
    }
}
