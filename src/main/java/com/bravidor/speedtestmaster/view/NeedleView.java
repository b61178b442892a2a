/*
 * Draws a dial needle bitmap rotated to an angle and animates it toward a target angle on a
 * background thread. The caller sets the goal with setRotateAngle and runs this Runnable on its
 * own thread. run moves currentAngle one degree at a time and calls postInvalidate, and onDraw
 * paints the needle at that angle. On jumps larger than 90 degrees, run also builds a trailing arc
 * with a radial gradient, which onDraw paints behind the moving needle. The thread and the UI
 * thread share currentAngle, targetAngle and the arc fields, and the loop runs until release sets
 * stopped.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.LogUtil;

public class NeedleView extends View implements Runnable {

    /**
     * Offset between dial degrees and drawing degrees. Dial angle 0 becomes a needle rotation of
     * -135 and an arc start of 135 (drawArc measures clockwise from 3 o'clock). The dial therefore
     * spans 0 to 270, and the arc ends at most at 135 + 270 = 405.
     */
    private static final float START_ANGLE = 135;

    private static final String TAG = "NeedleView";

    // 绘制指针的画笔
    private Paint bitmapPaint = new Paint();
    // 绘制圆弧的画笔
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Read by the animation loop on every pass; once true, the loop exits at its next check.
     */
    private boolean stopped = false;
    // 指针
    private Bitmap needleBitmap;

    // 矩阵
    private Matrix matrix = new Matrix();

    // 当前角度
    private int currentAngle = 0;
    // 目标角度
    private int targetAngle = 0;

    // 圆弧的起始角度
    private float arcStart = START_ANGLE;
    // 圆弧的扫过角度
    private float arcSweep = 0;

    /**
     * Written by the animation thread and read in onDraw; true only during a sweep that started
     * more than 90 degrees from its target.
     */
    private boolean showArc = false;

    /**
     * Reused on every frame so that onDraw allocates no rectangle.
     */
    private RectF arcRect = new RectF();

    public NeedleView(Context context) {
        super(context, null);
    }

    public NeedleView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NeedleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private float cosDegrees(float degree) {
        return (float) Math.cos(Math.toRadians(degree));
    }

    /**
     * Called lazily from onDraw, so the bitmap exists before any drawing. The arc stroke is half
     * the needle bitmap's height, which ties the arc thickness to the needle image.
     */
    private void initNeedle() {
        needleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.w0);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(needleBitmap.getHeight() / 2f);
    }

    private float sinDegrees(float degree) {
        return (float) Math.sin(Math.toRadians(degree));
    }

    /**
     * Stops the animation loop and frees the bitmap; a later onDraw decodes the bitmap again
     * because it checks isRecycled.
     */
    public void release() {
        stopped = true;

        if (needleBitmap != null) {
            needleBitmap.recycle();
        }
    }

    /**
     * Only the current angle is cleared; targetAngle is kept, so a running loop sweeps the needle
     * from 0 back up toward it.
     */
    public void resetAngle() {
        this.currentAngle = 0;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (needleBitmap == null || needleBitmap.isRecycled()) {
            initNeedle();
        }
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        // The bitmap's top-centre is placed at the top middle of the view, and the bitmap is then
        // rotated about the view centre. For example, currentAngle 135 gives a rotation of 0
        // (upright), and currentAngle 270 gives +135.
        matrix.setTranslate(getWidth() / 2f - needleBitmap.getWidth() / 2f, 0);
        matrix.postRotate(currentAngle - START_ANGLE, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(needleBitmap, matrix, bitmapPaint);

        // The square of side getWidth is inset by half the bitmap height, so the thick stroke
        // stays inside the view; the bottom also uses getWidth.
        if (showArc) {
            //绘制圆弧
            arcRect.set(needleBitmap.getHeight() * 0.5f,
                    needleBitmap.getHeight() * 0.5f,
                    getWidth() - needleBitmap.getHeight() * 0.5f,
                    getWidth() - needleBitmap.getHeight() * 0.5f);
            canvas.drawArc(arcRect, arcStart, arcSweep, false, arcPaint);
        }

        // Called on the UI thread once per drawn frame with the angle just painted.
        if (rotateListener != null) {
            rotateListener.onAngleChanged(currentAngle);
        }
    }

    /**
     * Blocks with sleeps, so it must run off the UI thread; an interrupt ends it through the catch
     * below.
     */
    @Override
    public void run() {
        stopped = false;
        try {
            while (!stopped) {
                int isEqual = targetAngle - currentAngle;
                if (isEqual == 0) {
                    // While resting at 270, onMaxReached fires again about every 100 ms, on this
                    // worker thread.
                    if (currentAngle == 270 && dialScaleListener != null) {
                        dialScaleListener.onMaxReached();
                    }
                    Thread.sleep(100);
                    continue;
                }

                int s = isEqual;
                // For example, moving from 10 to 200 (difference 190) starts an arc of zero sweep
                // at 10 + 135 = 145.
                if (Math.abs(s) > 90) {
                    showArc = true;
                    arcSweep = 0;
                    arcStart = (currentAngle + START_ANGLE);
                }
                float startD = currentAngle;
                // s / |s| is +1 or -1, so the needle moves one degree per step. targetAngle is
                // read again on each step, so a new target takes effect during a sweep.
                while (s != 0) {
                    LogUtil.d(TAG, "===============>currentAngle.before: " + currentAngle);
                    currentAngle += s / Math.abs(s);
                    s = targetAngle - currentAngle;
                    LogUtil.d(TAG, "===============>currentAngle.after:" + currentAngle + " interval: " + s);

                    // Clockwise, the sweep grows one degree per step up to 90, and the arc then
                    // trails the needle. Counterclockwise, the arc starts at the needle and
                    // reaches ahead.
                    if (showArc) {
                        //圆弧逆时针走或顺时针走
                        if (++arcSweep >= 90) {
                            arcStart = currentAngle - 90 + START_ANGLE;//圆弧扫过角度达到90度后，起点跟随当前角度
                            arcSweep = 90;
                            if (arcStart < START_ANGLE) {
                                arcStart = START_ANGLE;
                            }
                        }

                        // 圆弧渐变初始化
                        float w = getWidth() / 2f;
                        float cx;
                        float cy;
                        RadialGradient arcGradient;
                        if (s < 0) {//逆时针走
                            arcStart = currentAngle + START_ANGLE;
                            // startD picks the gradient centre; clockwise it keeps the dial angle
                            // the sweep started from.
                            startD = arcStart - START_ANGLE + arcSweep;
                            // 圆弧终点不超过405度
                            if (arcStart + arcSweep > 405) {
                                arcSweep = 405 - arcStart < 0 ? 0 : 405 - arcStart;
                            }
                        }
                        // The centre lies on a circle of radius w around (w, w), using a formula
                        // chosen by the range of startD. For example, startD 90 takes the second
                        // branch, which gives cx = cy = w - 0.707w (upper left).
                        if (startD <= 45) {
                            cx = w - cosDegrees(startD) * w;
                            cy = w + sinDegrees(startD) * w;
                        } else if (startD <= 135) {
                            cx = w - cosDegrees(startD - 45) * w;
                            cy = w - sinDegrees(startD - 45) * w;
                        } else if (startD < 225) {
                            cx = w + cosDegrees(startD - 135) * w;
                            cy = w - sinDegrees(startD - 135) * w;
                        } else {
                            cx = w + cosDegrees(startD - 225) * w;
                            cy = w + sinDegrees(startD - 225) * w;
                        }
                        arcGradient = new RadialGradient(cx, cy, w,
                                new int[]{0x00FF0000, 0x05FF0000, 0x10FF0000, 0x15FF0000, 0x20FF0000},
                                null, Shader.TileMode.CLAMP);
                        arcPaint.setShader(arcGradient);
                    }

                    postInvalidate();
                    if (currentAngle == 270 && dialScaleListener != null) {
                        dialScaleListener.onMaxReached();
                    }

                    // About 1 ms per degree, so a 270-degree sweep takes at least 270 ms.
                    Thread.sleep(1);
                }
                // The arc is dropped once the target is reached, and one more redraw erases it.
                showArc = false;
                postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdjustDialScaleListener(DialScaleListener dialScaleListener) {
        this.dialScaleListener = dialScaleListener;
    }

    /**
     * Only stores the goal; the running loop picks it up at its next step or poll.
     */
    public void setRotateAngle(int rotateAngle) {
        LogUtil.d(TAG, "==========>rotateAngle: " + rotateAngle);

        targetAngle = rotateAngle;
    }

    private DialScaleListener dialScaleListener;

    /**
     * Called from the animation thread, not the UI thread.
     */
    public interface DialScaleListener {
        void onMaxReached();
    }

    private RotateListener rotateListener;

    public interface RotateListener {
        /**
         * 返回每旋转一度的角度
         *
         * @param angle 当前角度
         */
        void onAngleChanged(int angle);
    }

    public void setRotateNeedleListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

}
