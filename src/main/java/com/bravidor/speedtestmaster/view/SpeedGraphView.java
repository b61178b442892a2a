/*
 * Plots a smoothed speed series as an animated line that is revealed one point at a time.
 * addSample smooths each value and recomputes the points scaled against the running average, with
 * four extra points per new sample. onDraw draws the grid and the path up to drawIndex, and keeps
 * asking for redraws until drawIndex reaches the last point. graphWidth and graphHeight are
 * captured in onDraw and read by addSample, so samples added before the first draw are laid out
 * with zero size.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.core.SpeedSmoother;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeedGraphView extends View {

    /**
     * Number of samples the width is divided for, giving pointsCount - 1 equal steps;
     * setPointCount also sizes the smoother window with it.
     */
    private int pointsCount = 50;
    private float density;

    private Path path = new Path();

    private Paint linePaint = new Paint();

    private Paint gridPaint = new Paint();

    private Paint pointPaint = new Paint();

    /**
     * 曲线上的点
     */
    private List<PointF> points;

    private List<Float> speeds;

    private int graphWidth = 0;
    private int graphHeight = 0;

    /**
     * drawIndex is the last point included in the drawn path; tick counts frames so that drawIndex
     * advances once every four frames.
     */
    private int drawIndex = 0;
    private int tick = 0;
    private float average = 0;

    private final SpeedSmoother smoother = new SpeedSmoother();

    public SpeedGraphView(Context context) {
        super(context);
        points = new ArrayList<>();
        speeds = new ArrayList<>();
        initPaints();
    }

    public SpeedGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        points = new ArrayList<>();
        speeds = new ArrayList<>();
        initPaints();
    }

    public SpeedGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        points = new ArrayList<>();
        speeds = new ArrayList<>();
        initPaints();
    }

    /**
     * Includes points 0 through pointIndex. Each segment is a quadTo that ends at the point, with
     * the previous point as its control point.
     */
    private Path buildPath(int pointIndex) {
        path.reset();
        // The counter cycles 0, 1, 2, 3 on every path build.
        tick = (tick + 1) % 4;
        PointF lastPoint = null;
        for (int i = 0; i < points.size(); i++) {
            if (i > pointIndex) {
                break;
            }

            PointF point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                // 贝塞尔曲线
                path.quadTo(lastPoint.x, lastPoint.y, point.x, point.y);
            }
            lastPoint = point;
        }
        return path;
    }

    private void initPaints() {
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(SpeedTestUtils.getColor(R.color.U8));

        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density / 2);
        gridPaint.setColor(getResources().getColor(R.color.Q2));

        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pointPaint.setStrokeWidth(5 * density);
        pointPaint.setColor(SpeedTestUtils.getColor(R.color.U8));
    }

    public void reset() {
        speeds.clear();
        drawIndex = 0;
        average = 0;
        points.clear();
        path.reset();
        smoother.reset();
        invalidate();
    }

    public void addSample(float sample) {
        final float smoothed = smoother.smooth(sample);
        // For example, with graphWidth 490 and 50 points, the step is 490 / 49 = 10 px.
        float step = (float) (graphWidth * 1.0 / (pointsCount - 1));
        if (speeds.size() == 0) {
            speeds.add(smoothed);
            average = smoothed;
        } else {
            // 计算基础标点
            for (int i = 0; i < speeds.size() - 1; i++) {
                float temp = speeds.get(i);
                if (i == 0) {
                    points.clear();
                }
                // The point sits at mid-height when the speed equals the average, and higher when
                // faster. For example, with height 200, average 10 and speed 15: 100 + (-0.5) * 80
                // = 60. The lower bound is 0.85 of the height, and values within 2.5 dp of the top
                // are set to 5 dp.
                float y = graphHeight / 2f + (average - temp) / average * graphHeight * 0.4f;
                if (y > graphHeight * 0.85f)
                    y = graphHeight * 0.85f;
                if (y < density * 2.5f)
                    y = density * 5f;
                if (i == 0) {
                    // The first point is drawn 5 dp in from the left so that the start dot is not
                    // clipped.
                    points.add(new PointF(5f * density, y));
                } else {
                    points.add(new PointF(i * step, y));
                }
            }

            // 计算下一个值对应的4个标点
            speeds.add(smoothed);
            // Recomputed over all samples, including the new one, before the four new points are
            // placed.
            average = 0;
            for (Float number : speeds) {
                average += number;
            }
            average /= speeds.size();
            step = step / 4;
            for (int i = 1; i <= 4; i++) {
                // The four points move away from the midline in tenths of the height times i, so
                // the newest segment ramps toward the new value.
                float y = graphHeight / 2f + (average - smoothed) / average * graphHeight * 0.1f * i;
                if (y > graphHeight * 0.85f)
                    y = graphHeight * 0.85f;
                if (y < density * 2.5f)
                    y = density * 5f;
                // These points fill the interval before the newest sample's slot. For example,
                // with 3 samples and a step of 10, x is 10 + 2.5 * i, that is 12.5, 15, 17.5 and
                // 20.
                points.add(new PointF((speeds.size() - 2) * step * 4 + i * step, y));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0) {
            return;
        }

        // Stored here for later addSample calls; one density unit is taken off the right edge.
        graphWidth = getWidth() - (int) density;
        graphHeight = getHeight();

        // 绘制网格
        canvas.drawLine(density, 10 * density, graphWidth, 10 * density, gridPaint);
        canvas.drawLine(density, graphHeight / 2f, graphWidth, graphHeight / 2f, gridPaint);
        canvas.drawLine(density, graphHeight - 10 * density, graphWidth, graphHeight - 10 * density, gridPaint);

        if (points.size() == 0) {
            return;
        }

        // 绘制曲线
        canvas.drawPath(buildPath(drawIndex), linePaint);

        //绘制起点
        canvas.drawPoint(points.get(0).x, points.get(0).y, pointPaint);

        // Redraws until every point is shown. After n samples there are n + 2 points, so the end
        // dot appears only when exactly pointsCount samples were added and fully revealed.
        if (drawIndex < points.size()) {
            if (tick == 0) {
                drawIndex++;
            }
            postInvalidate();
        } else if (drawIndex == pointsCount + 2) {
            // 绘制终点
            canvas.drawPoint(points.get(points.size() - 1).x, points.get(points.size() - 1).y, pointPaint);
        }
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        pointPaint.setColor(color);
    }

    /**
     * Changes the horizontal step used by later samples and also sets the smoother's window.
     */
    public void setPointCount(int pointCount) {
        this.pointsCount = pointCount;
        this.smoother.setAmount(pointCount);
    }


}
