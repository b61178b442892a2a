package com.bravidor.speedtestmaster.toolbox.traffic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.internet.speedtest.check.wifi.meter.R;

/**
 * 圆形水波进度视图
 */
public class CircleProgressView extends View {
    // 波浪的高度
    private float waveHeight;
    // 波浪的宽度
    private float waveWidth;
    // 水波的画笔
    private Paint wavePaint;
    // 水波的路径
    private Path wavePath;
    // 内圆半径
    private float innerRadius;
    // 水波的颜色
    private int waveColor;
    // 进度
    private int progress;
    // 外圆画笔颜色
    private int outCircleColor;
    // 外圆画笔宽度
    private float ringStrokeWidth;
    // 外圆画笔
    private Paint ringPaint;
    // 内圆到外圆的距离
    private float outerOffset;
    //波浪基准点纵坐标
    private float waveBaseY;
    // 波浪方向y坐标移动范围
    private float waveRange;
    // 中心点
    private float centerX, centerY;

    //外层圆圈轮廓
    private RectF ringRect;

    /**
     * Circle view filled from the bottom by a wave whose level follows progress 0 to 100.
     */
    private android.graphics.Path clipPath;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }


    private void drawRing(Canvas canvas) {
        // 外层圆环
        if (ringRect == null) {
            ringRect = new RectF();
            // Built on the first draw after each size or radius change. The quarter-stroke and
            // offset push the ring outside the inner circle.
            ringRect.left = centerX - innerRadius - ringStrokeWidth / 4 - outerOffset;
            ringRect.top = centerY - innerRadius - ringStrokeWidth / 4 - outerOffset;
            ringRect.right = centerX + innerRadius + ringStrokeWidth / 4 + outerOffset;
            ringRect.bottom = centerY + innerRadius + ringStrokeWidth / 4 + outerOffset;
        }
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
    }

    private void drawWave(Canvas canvas) {
        // Paths are created on the first wave draw after each size or radius change.
        if (clipPath == null) {
            wavePath = new android.graphics.Path();
            clipPath = new Path();
            clipPath.addCircle(centerX, centerY, innerRadius, Path.Direction.CCW);
        }
        canvas.save();
        // 按内圆裁剪
        canvas.clipPath(clipPath);
        // 波浪
        wavePath.reset();
        float originX = centerX - innerRadius - waveWidth / 2;
        // Progress 0 puts the wave a waveHeight below the circle, and 100 puts it a waveHeight
        // above. E.g. centre 150, radius 120, waveHeight 10: base 280, range 260, 50% gives 150.
        float originY = waveBaseY - waveRange * (progress * 1.0f / 100);
        wavePath.moveTo(originX, originY);
        // Each pass draws one wavelength, a trough then a crest, so waveWidth must be positive or
        // the loop never advances.
        for (float x = -waveWidth; x < centerY + innerRadius + waveWidth; x += waveWidth) {
            wavePath.rQuadTo(waveWidth / 4f, waveHeight, waveWidth / 2f, 0f);
            wavePath.rQuadTo(waveWidth / 4f, -waveHeight, waveWidth / 2f, 0f);
        }
        // Closes the wave down to the bottom corners so the whole area under it is filled.
        wavePath.lineTo(getWidth(), getHeight());
        wavePath.lineTo(0, getHeight());
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
    }

    private void parseAttributes(Context context, @Nullable AttributeSet attrs) {
        // Reads by index, so the order must match the CircleProgressView styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.bravidor.speedtestmaster.R.styleable.CircleProgressView);
        waveColor = ta.getColor(4, context.getResources().getColor(R.color.green_color2));
        // Unset, one wave spans the default inner circle's diameter; a width of 0 never ends onDraw.
        waveWidth = ta.getDimension(6, 240);
        waveHeight = ta.getDimension(5, 0);
        innerRadius = ta.getDimension(0, 120);
        ringStrokeWidth = ta.getDimension(2, 6);
        outCircleColor = ta.getColor(1, 0);
        outerOffset = ta.getDimension(3, 8);
        ta.recycle();

        initPaints();
    }

    private void initRingPaint() {
        // 描边圆圈画笔
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(outCircleColor);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private void initPaints() {
        initRingPaint();
        // 波浪画笔
        initWavePaint();
    }

    private void initWavePaint() {
        wavePaint = new Paint();
        wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress 0 draws only the ring.
        if (progress > 0) {
            drawWave(canvas);
        }
        drawRing(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // Desired side is the full diameter plus offset and stroke. E.g. 120 + 8 + 6 gives 268 px.
        int width = View.resolveSize((int) (2 * (innerRadius + outerOffset + ringStrokeWidth)), widthMeasureSpec);
        int height = View.resolveSize((int) (2 * (innerRadius + outerOffset + ringStrokeWidth)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;

        // Both depend on waveHeight and innerRadius, and are recomputed on a size or radius change.
        waveBaseY = centerY + innerRadius + waveHeight;
        waveRange = (innerRadius + waveHeight) * 2;
        ringRect = null;
        clipPath = null;
    }

    /**
     * 设置内圆的半径
     */
    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
        // The ring, clip and wave level follow the new radius even when the size stays the same.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        // Triggers measurement, since the measured size depends on the radius.
        requestLayout();
    }

    /**
     * 设置外圆颜色
     *
     * @param outCircleColor 外圆颜色
     */
    public void setOutCircleColor(int outCircleColor) {
        this.outCircleColor = outCircleColor;
        initRingPaint();
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // postInvalidate allows calls from any thread.
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 设置水波颜色
     *
     * @param waveColor 水波颜色
     */
    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        wavePaint.setColor(waveColor);
    }

    /**
     * 设置波浪的高度
     *
     * @param waveHeight 波浪高度
     */
    public void setWaveHight(float waveHeight) {
        // Affects the wave level only after the next onSizeChanged, where waveBaseY and waveRange
        // are derived.
        this.waveHeight = waveHeight;
    }

    /**
     * 设置波浪的宽度
     *
     * @param waveWidth 波浪宽度
     */
    public void setWaveWidth(float waveWidth) {
        this.waveWidth = waveWidth;
    }
}
