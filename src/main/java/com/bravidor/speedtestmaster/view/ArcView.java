/*
 * Draws one stroked arc that starts at 135 degrees and sweeps clockwise by the angle a caller
 * sets. The stroke width depends on screen height. The arc's square bounds are built once, on the
 * first setSweepAngle call, from the view's width, and nothing is drawn before that call.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

public class ArcView extends View {
    private static final String TAG = ArcView.class.getSimpleName();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density = 0;
    private int screenHeight = 0;
    private RectF arcBounds;
    private float sweepAngle;

    public ArcView(Context context) {
        super(context, null);
        initPaint();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        if (density == 0){
            density = getResources().getDisplayMetrics().density;
        }
        if (screenHeight == 0){
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        LogUtil.d(TAG,"=======>density: "+density+
                " screenHeight: "+screenHeight);
        paint.setColor(SpeedTestUtils.getColor(R.color.U8));
        paint.setStyle(Paint.Style.STROKE);
        //屏幕高度超过800时使用更粗的线宽
        if (screenHeight > 800) {
            paint.setStrokeWidth(density *10);
        } else {
            paint.setStrokeWidth(density * 7);
        }
    }

    /**
     * 设置当前扫过的角度
     * @param i 角度
     */
    public void setSweepAngle(int i){
        if (arcBounds == null){
            if (density == 0){
                density = getResources().getDisplayMetrics().density;
            }
            if (screenHeight == 0) {
                screenHeight = getResources().getDisplayMetrics().heightPixels;
            }
            // The inset is half the stroke width so the stroke stays inside the view: at density 2
            // and width 400 on a tall screen, the 20 px stroke gets bounds from 10 to 390 on both
            // axes. The bounds use the width for both sides and are never rebuilt, so the view
            // must be laid out before the first call, and later size changes are ignored.
            if (screenHeight > 800) {
                arcBounds = new RectF(density * 5, density * 5,
                        getWidth() - density * 5, getWidth() - density * 5);
            } else {
                arcBounds = new RectF(density * 3.5f, density * 3.5f,
                        getWidth() - density * 3.5f, getWidth() - density * 3.5f);
            }
        }
        sweepAngle = i;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcBounds == null) return;
        canvas.drawArc(arcBounds, 135, sweepAngle, false, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
}
