/*
 * Animates a row of dots in which one dot at a time swells and shrinks before the next takes over.
 * The constructor reads the styled attributes before initPaints so the paints get their colors.
 * Each onDraw steps the shared offset and phase, draws, updates them and requests the next frame.
 * onMeasure fits the fully swollen dot when the parent leaves the size open.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.LogUtil;

public class DotPollingView extends View {
    private final String tag = getClass().getSimpleName();
    private int dotRadius;
    private int amplitude;
    private int dotSpacing;
    private int dotCount = 3;
    private Paint activePaint = new Paint();
    private Paint dotPaint = new Paint();

    private int activeIndex = 0;
    private float speed;
    /**
     * Extra radius in pixels added to the active dot; it grows toward amplitude minus dotRadius
     * and then falls back to 0.
     */
    private float offset;
    private int phaseRising = 0x101;
    private int phaseFalling = 0x102;
    //上升或下降
    private int phase = phaseRising;
    private int dotColor;
    private int highlightColor;


    public DotPollingView(Context context) {
        this(context, null);
    }

    public DotPollingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotPollingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ci, defStyleAttr, 0);
        readAttributes(a);
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        offset = 0f;

        activePaint.setColor(highlightColor);
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);

        dotPaint.setColor(dotColor);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each value reads its own index of R.styleable.Ci, with sizes defaulting to dp values
     * converted to pixels; speed is how many pixels offset moves per frame.
     */
    private void readAttributes(TypedArray a) {
        dotColor = a.getColor(0, ContextCompat.getColor(getContext(), R.color.D2));
        highlightColor = a.getColor(4, ContextCompat.getColor(getContext(), R.color.nc));
        dotRadius = a.getDimensionPixelSize(3, DensityUtil.dip2px(getContext(), 3));
        amplitude = a.getDimensionPixelSize(2, DensityUtil.dip2px(getContext(), 8));
        dotSpacing = a.getDimensionPixelSize(6, DensityUtil.dip2px(getContext(), 6));
        dotCount = a.getInteger(1, 3);
        speed = a.getFloat(5, 0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (phase == phaseRising){
            offset += speed;
        } else{
            offset -= speed;
        }
        //确定中心点
        int centerDotsDistance = DotPollingView.this.getWidth() / 2;
        // With radius 6, spacing 12, three dots and width 100, the row spans 60, so the first
        // center is 50 - 30 + 6 = 26, and the centers follow every 24 pixels at 26, 50 and 74.
        int dotsBiasFromCenter = (dotRadius * 2 * dotCount + (dotCount - 1) * dotSpacing) / 2;
        int centerDotX = centerDotsDistance - dotsBiasFromCenter + dotRadius;
        int centerDotPosition = DotPollingView.this.getHeight() / 2;
        for (int i = 0; i < dotCount; i++) {
            if (activeIndex == i) {
                canvas.drawCircle(centerDotX + activeIndex * (dotRadius * 2 + dotSpacing), centerDotPosition, dotRadius + offset, activePaint);
            } else if (activeIndex > 1 && activeIndex - 2 == i) {
                canvas.drawCircle(centerDotX + (activeIndex - 2) * (dotRadius * 2 + dotSpacing), centerDotPosition, dotRadius, dotPaint);
            } else {
                canvas.drawCircle(centerDotX + i * (dotRadius * 2 + dotSpacing), centerDotPosition, dotRadius, dotPaint);
            }
        }
        // Rising stops once offset reaches amplitude minus dotRadius and is clamped there; falling
        // stops at 0, which makes the next dot active, with the last index wrapping to 0. With
        // amplitude 16, radius 6 and speed 0.3, each direction takes about 34 frames.
        if (offset >= amplitude - dotRadius && phase == phaseRising) {
            offset = amplitude - dotRadius;
            phase = phaseFalling;
        } else if (offset <= 0f && phase == phaseFalling) {
            phase = phaseRising;
            offset = 0f;
            //到底了,切换到下一个圆点
            activeIndex = activeIndex != dotCount - 1 ? activeIndex + 1 : 0;
        }
        // Requesting another draw from inside onDraw keeps the animation running frame after
        // frame.
        postInvalidate();
    }

    /**
     * 非EXACTLY时根据圆点数量、半径、间距和振幅计算所需大小,
     * 这样可以处理wrap_content情况
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //如果宽度是用确定的大小,就不用再二次测量了
        if (widthMode == MeasureSpec.EXACTLY){
            LogUtil.d(tag,"onMeasure MeasureSpec.EXACTLY widthSize="+widthSize);
        } else{
            // Adds room for the active dot to grow by amplitude minus dotRadius at each end:
            // radius 6, amplitude 16, spacing 12 and three dots give 60 + 20 = 80.
            int width = dotRadius * 2 * dotCount + (dotCount - 1) * dotSpacing + (amplitude - dotRadius) * 2;
            LogUtil.d(tag,"onMeasure no MeasureSpec.EXACTLY widthSize="+widthSize+" width="+width);
            // AT_MOST takes the smaller of the needed size and the parent's limit, while
            // UNSPECIFIED takes the needed size.
            if (widthMode == MeasureSpec.AT_MOST){
                widthSize = Math.min(width,widthSize);
                LogUtil.d(tag,"onMeasure MeasureSpec.AT_MOST width="+widthSize);
            } else{
                widthSize = width;
            }
        }
        if (heightMode == MeasureSpec.EXACTLY){
            LogUtil.d(tag,"onMeasure MeasureSpec.EXACTLY heightSize="+heightSize);
        } else {
            // Twice amplitude is the diameter of a fully swollen dot, whose radius reaches
            // dotRadius plus amplitude minus dotRadius; an amplitude of 16 gives 32.
            int height = amplitude * 2;
            LogUtil.d(tag,"onMeasure no MeasureSpec.EXACTLY heightSize="+heightSize+" height="+height);
            if (heightMode == MeasureSpec.AT_MOST){
                heightSize = Math.min(height,heightSize);
                LogUtil.d(tag,"onMeasure MeasureSpec.AT_MOST height="+heightSize);
            } else{
                heightSize = height;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
