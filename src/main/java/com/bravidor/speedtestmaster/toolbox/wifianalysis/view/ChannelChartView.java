/*
 * Draws an animated Wi-Fi channel chart on a SurfaceView from a background thread: a grid with
 * channel ticks 1 to 14 and dBm rows, plus one trapezoid per network whose height follows its
 * signal level. startThread spawns a thread whose run loop keeps calling drawChannelChart. That
 * method locks the surface canvas, paints the grid and the channels, and posts the frame. Each
 * frame nudges every result's start level toward its end level, which produces the animation. The
 * result list and the selection flag are static, so every instance shares them, and pausing or
 * stopping works through the paused and stopRequested flags.
 */
package com.bravidor.speedtestmaster.toolbox.wifianalysis.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Surface view to draw channel chart
 */
public class ChannelChartView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = ChannelChartView.class.getSimpleName();

    private SurfaceHolder holder;
    /**
     * Canvas locked for the frame being drawn. drawChannelChart sets and posts it, and
     * drawChannels paints on this field, so drawChannels only works between the lock and the
     * unlock.
     */
    private Canvas canvas;

    /**
     * Set by stopDrawing, by surfaceDestroyed and at the end of run. It ends the run loop and
     * makes resumeDrawing start a new thread instead of just unpausing.
     */
    private boolean stopRequested = false;
    /**
     * Makes run sleep in 100 ms steps, and makes drawChannelChart return before locking the
     * canvas.
     */
    private boolean paused = false;

    /**
     * number of level rows
     */
    private final int levelCount = 8;
    /**
     * number of channel columns
     */
    private final int channelCount = 18;

    private int screenWidth;
    private int chartHeight;

    private int topMargin;
    private int chartBottom;
    private int leftMargin;
    private int rightMargin;

    /**
     * Y of the x axis, equal to chartBottom; every channel shape rises from here.
     */
    private float baseline;

    /**
     * Width of one of the 18 columns across the chart; each channel's shape spans four of them.
     */
    private float channelWidth;
    /**
     * Height of one dBm row; the baseline is split into 8 rows.
     */
    private float levelHeight;

    private float lineWidth;

    private float tickLength;
    private float barInset;

    private float ssidOffsetX;
    private float ssidOffsetY;
    private float textSize;
    private float labelTextSize;
    private int textOffsetY;
    private int labelOffsetX;

    /**
     * channel results list
     */
    private static volatile List<ChannelResult> channelResults = new ArrayList<>();

    /**
     * Static like channelResults, so every chart instance shares it. When it is true, unchecked
     * results are greyed out and lose their SSID label.
     */
    private static volatile boolean listItemSelected;


    public ChannelChartView(Context context) {
        this(context, null);
    }

    public ChannelChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Reads the chart height from the styled attributes and recycles them, then derives every
     * size. initDimensions must run after initSize because it uses chartHeight and screenWidth.
     */
    public ChannelChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.B8);
        initSize(context, typedArray);
        typedArray.recycle();
        initDimensions(context);
    }

    /**
     * Draws each result as a trapezoid. Its base runs from column channel to column channel+4 at
     * the baseline, and its top edge sits one column in from each side. The stepped level is then
     * stored back so the next frame continues the animation.
     */
    private void drawChannels() {
        for (int result = 0; result < channelResults.size(); result++) {
            ChannelResult channelResult = channelResults.get(result);
            int channel = SpeedTestUtils.getChannel(channelResult.getFrequency());
            float startLevel = channelResult.getStartLevel();
            float finalLevel = channelResult.getEndLevel();
            if (startLevel > finalLevel) {
                // Moves the drawn level a fiftieth of the remaining gap per step, scaled by the
                // item's place (index + 1, so the first item moves too), so later items close the
                // gap faster; the result is stored back at the end of the loop, which animates the
                // bar across frames.
                startLevel += (finalLevel - startLevel) / 50f * (result + 1);
            } else if (startLevel != finalLevel) {
                // Mirrors the branch above for a level below its target. With start -80, end -40
                // and index 0, the step is (-80 - -40)/50 * 1 = -0.8, so start becomes -79.2.
                startLevel -= (startLevel - finalLevel) / 50f * (result + 1);
            }
            // left bottom edge
            float leftEdgeX = leftMargin + channel * channelWidth;
            // left top edge
            float rightEdgeX = leftEdgeX + channelWidth;
            // right bottom edge
            float bottomRightEdgeX = leftMargin + (channel + 4) * channelWidth - barInset;
            // right top edge
            float topLeftEdgeX = bottomRightEdgeX - channelWidth;
            // text position
            float textX = leftMargin + (channel + 2) * channelWidth;

            // The level is used as a magnitude, so -55 becomes row 4.5 through levelToRow, and
            // topY lies 4.5 rows above the baseline.
            float level = this.levelToRow(Math.abs(startLevel));
            float topY = baseline - levelHeight * level;
            float bottomY;
            // Above 0.8 rows, the top edge is drawn lower than topY by the 4 px stroke width plus
            // one tick length; otherwise it stays at topY.
            if (level > 0.8f) {
                bottomY = (createStrokePaint(getChannelColor(channelResult)).getStrokeWidth() + tickLength) + topY;
            } else {
                bottomY = topY;
            }

            // draw outline of channel
            Path path1 = new Path();
            path1.moveTo(leftEdgeX, baseline);
            path1.lineTo(rightEdgeX, bottomY);
            path1.lineTo(topLeftEdgeX, bottomY);
            path1.lineTo(bottomRightEdgeX, baseline);
            // Draws the outline in the result's colour, which is grey when another item is
            // selected, and then the same path filled at low alpha.
            canvas.drawPath(path1, createStrokePaint(getChannelColor(channelResult)));

            Path channelPath = new Path();

            float leftInset = (float) (leftMargin + (channel - 1) * channelWidth + 1.5);
            float rightInset = leftMargin + (channel + 4) * channelWidth - barInset;
            // channel path
            channelPath.moveTo(leftInset, baseline + 2);
            channelPath.lineTo(leftInset + channelWidth, topY + 2);
            channelPath.lineTo(bottomRightEdgeX - channelWidth, topY + 2);
            channelPath.lineTo(rightInset, baseline - 2);
            canvas.drawPath(path1, createAlphaPaint(getChannelColor(channelResult)));

            if (isChannelVisible(channelResult)) {
                Paint paint = createStrokePaint(getChannelColor(channelResult));
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1.2f);
                paint.setTextSize(textSize);
                paint.setColor(getChannelColor(channelResult));

                // Each label is pulled left of the column centre by ssidOffsetX. Names of 3 to 7
                // characters move a further quarter of the text width, and names of 8 or more a
                // third, so longer names sit closer to centred.
                if (channelResult.getSsid().length() < 3) {
                    canvas.drawText(channelResult.getSsid(), textX - ssidOffsetX, bottomY - ssidOffsetY, paint);
                } else if (channelResult.getSsid().length() < 8) {
                    canvas.drawText(channelResult.getSsid(), textX - ssidOffsetX - paint.measureText(channelResult.getSsid()) / 4, bottomY - ssidOffsetY, paint);
                } else {
                    canvas.drawText(channelResult.getSsid(), textX - ssidOffsetX - paint.measureText(channelResult.getSsid()) / 3, bottomY - ssidOffsetY, paint);
                }
            }
            // Writing startLevel back is what advances the animation; without it every frame would
            // redraw the same step.
            channelResult.setStartLevel(startLevel);
            channelResults.set(result, channelResult);
        }
    }

    /**
     * Draws the x axis with its ticks and channel numbers, then the dBm reference lines, using the
     * sizes set in initDimensions.
     */
    private void drawGrid(Canvas canvas) {
        Paint paint = createFillPaint(2, R.color.qe);
        canvas.drawLine(leftMargin, chartBottom, screenWidth - rightMargin - levelHeight / 2, chartBottom, paint);

        int baseLine = chartBottom;

        // draw x axis
        int offsetX = leftMargin;
        Paint textPaint = createTextPaint(textSize, R.color.bd);
        Paint labelPaint = createFillPaint(lineWidth, R.color.pe);

        // channels set, for highlight display
        Set<Integer> channelList = getChannelSet();

        // Walks 19 positions from -2 to 16, one channelWidth apart, but labels only 1 to 14. So
        // the tick for channel c sits at leftMargin + (c + 2) * channelWidth, the same x as textX,
        // the centre of c's shape.
        for (int xAxisIndex = -2; xAxisIndex < 17; xAxisIndex++) {
            if (xAxisIndex != -2 && xAxisIndex != -1 && xAxisIndex != 0
                    && xAxisIndex != 15 && xAxisIndex != 16) {
                // tick line
                canvas.drawLine(offsetX, baseLine, offsetX, baseLine + tickLength, labelPaint);
                // Channels with at least one result are shown bold in a highlight colour. The else
                // branch resets the paint because it is reused on every pass.
                if (channelList.contains(xAxisIndex)) {
                    textPaint.setColor(getResources().getColor(R.color.Tc));
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textPaint.setColor(getResources().getColor(R.color.bd));
                    textPaint.setTypeface(Typeface.DEFAULT);
                }
                // Moves the number left by a third of the text size to roughly centre it under the
                // tick.
                canvas.drawText("" + xAxisIndex, offsetX - (textSize / 3), baseLine + textOffsetY, textPaint);
            }
            // next channel column
            offsetX += channelWidth;
        }

        // draw dbm reference lines
        float offsetY = topMargin;
        Paint dbmTextPaint = createTextPaint(labelTextSize, R.color.bd);
        // Row 0 is skipped. Rows 1 to 7 get the labels -30 to -90 (dbm 3 gives -10*3-20 = -50) and
        // a line at topMargin + dbm * levelHeight.
        for (int dbm = 0; dbm < levelCount; dbm++) {
            if (dbm != 0) {
                canvas.drawText("" + (-10 * dbm - 20), leftMargin - labelOffsetX, offsetY + labelTextSize / 2, dbmTextPaint);
                canvas.drawLine(leftMargin, topMargin + dbm * levelHeight,
                        screenWidth - rightMargin - levelHeight / 2, offsetY, paint);
            }
            offsetY += levelHeight;
        }
    }

    /**
     * Anti-aliased 4 px outline paint built from a resolved colour int. drawChannels also reads
     * its stroke width to offset the top edge.
     */
    private Paint createStrokePaint(@ColorInt int color) {
        Paint paint = new Paint();
        paint.reset();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Takes a colour resource id, unlike createStrokePaint and createAlphaPaint, which take a
     * resolved colour.
     */
    private Paint createFillPaint(float lineWidth, @ColorRes int colorResId) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(colorResId));
        paint.setStrokeWidth(lineWidth);
        return paint;
    }

    private Paint createAlphaPaint(@ColorInt int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        // 0x33 is 51 of 255, so the fill is about one fifth opaque.
        paint.setAlpha(0x33);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2f);
        return paint;
    }

    private Paint createTextPaint(float textSize, @ColorRes int colorResId) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(colorResId));
        paint.setTextSize(textSize);
        return paint;
    }

    /**
     * Collects the channel of each non-null result. Duplicates collapse, so several networks on
     * one channel highlight it once.
     */
    private Set<Integer> getChannelSet() {
        Set<Integer> channelSet = new HashSet<>();
        for (ChannelResult result : channelResults) {
            if (result != null) {
                channelSet.add(SpeedTestUtils.getChannel(result.getFrequency()));
            }
        }
        return channelSet;
    }

    /**
     * Maps a signal magnitude to a row count above the baseline: 100 or more gives 0 and 20 or
     * less gives 8. Between those, 30 gives 9 - 3 + 1 = 7 and 55 gives 9 - 5 + 0.5 = 4.5.
     */
    private float levelToRow(float level) {
        if (level >= 100) {
            return 0;
        }
        if (level <= 20) {
            return levelCount;
        }
        return (levelCount + 1) - (int) (level / 10) + (1f - (level % 10) / 10);
    }

    /**
     * Width comes from the whole display, not from the view, so the chart is laid out for the full
     * screen width. The chart height falls back to 280 dp when the attribute is absent.
     */
    private void initSize(Context context, TypedArray typedArray) {
        // screen size settings
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // screen width
        screenWidth = metrics.widthPixels;
        // chart height
        chartHeight = typedArray.getDimensionPixelSize(0, DensityUtil.dip2px(getContext(), 280));
    }

    private void initDimensions(Context context) {
        // Puts the surface above the window and makes it transparent, so only what each frame
        // paints shows.
        this.setZOrderOnTop(true);
        holder = this.getHolder();
        holder.addCallback(this);
        // transparent background
        holder.setFormat(PixelFormat.TRANSPARENT);

        leftMargin = DensityUtil.getPixel(context, 36);
        // These two margins are raw pixels, while the other sizes are converted from dp or sp.
        rightMargin = 12;
        topMargin = 12;
        chartBottom = chartHeight - 12;

        float maxChartWidth = screenWidth - leftMargin - rightMargin;
        baseline = chartBottom;

        // 18 columns give drawGrid 19 tick positions, from -2 to 16, ending at the right margin.
        channelWidth = maxChartWidth / 18f;
        // Row 8, returned for magnitudes of 20 or less, puts topY at baseline - 8 * levelHeight =
        // 0, the top of the view.
        levelHeight = baseline / 8f;

        lineWidth = DensityUtil.getPixel(context, 2);
        tickLength = DensityUtil.getPixel(context, 4);
        barInset = DensityUtil.getPixel(context, 3);

        // paint text size
        textSize = DensityUtil.getPixelBySP(context, 12);
        labelTextSize = DensityUtil.getPixelBySP(context, 14);

        textOffsetY = DensityUtil.getPixel(context, 16);
        labelOffsetX = DensityUtil.getPixel(context, 24);
        ssidOffsetX = DensityUtil.getPixel(context, 10);
        ssidOffsetY = DensityUtil.getPixel(context, 4);
    }

    @ColorInt
    public int getChannelColor(ChannelResult result) {
        // While any item is selected, unchecked results are drawn in a neutral colour so the
        // checked ones stand out.
        if (listItemSelected && !result.isChecked()) {
            return getContext().getResources().getColor(R.color.v2);
        }
        return result.getPaintColor();
    }

    public boolean isChannelVisible(ChannelResult result) {
        return !listItemSelected || result.isChecked();
    }

    public boolean hasSelection() {
        return listItemSelected;
    }

    /**
     * Draws as many frames as there are results. Each frame locks the canvas, paints white, then
     * the grid and the channels, and posts in finally so a drawing error still releases the
     * canvas. It is synchronized with surfaceDestroyed, which waits for the current batch to
     * finish.
     */
    synchronized public void drawChannelChart() {
        LogUtil.d(TAG, "onChannelDraw");
        for (int i = 0; i < channelResults.size(); i++) {
            try {
                // Checked on every frame, so a pause stops the batch before the next lock.
                if (paused) {
                    return;
                }

                // lock and get the canvas
                canvas = holder.lockCanvas();
                // lockCanvas returns null when the surface is not ready, and that frame is
                // skipped.
                if (null == canvas) {
                    if (null != canvas) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                    continue;
                }

                canvas.drawColor(Color.WHITE);
                drawGrid(canvas);
                drawChannels();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pauseDrawing() {
        paused = true;
    }

    /**
     * Once the thread has ended, clearing paused alone would draw nothing, so a new thread is
     * started instead.
     */
    public void resumeDrawing() {
        if (stopRequested) {
            startThread();
        } else {
            paused = false;
        }
    }

    public void startThread() {
        LogUtil.d(TAG, "startThread");
        stopRequested = false;
        paused = false;
        new Thread(this).start();
    }

    public void stopDrawing() {
        stopRequested = true;
    }

    /**
     * Loops until stopped. While paused or while the network type is 0, it sleeps 100 ms;
     * otherwise it draws a batch whenever results exist. While paused, lastTime is refreshed on
     * every check, so the 60 s exit needs more than 60 s between two checks.
     */
    @Override
    public void run() {
        LogUtil.d(TAG, "run");
        long lastTime = System.currentTimeMillis();
        while (!stopRequested) {
            if (paused || NetworkOperate.getNetworkType() == 0) {
                if (paused) {
                    if ((System.currentTimeMillis() - lastTime) > 60 * 1000) {
                        break;
                    } else {
                        lastTime = System.currentTimeMillis();
                    }
                }
                SystemClock.sleep(100);
                continue;
            }

            if (!CollectionUtils.isEmpty(channelResults)) {
                drawChannelChart();
            }
        }
        // Marks the thread as finished even after the 60 s break, so resumeDrawing knows to start
        // a new one.
        stopRequested = true;
    }

    /**
     * Replaces the contents of the shared list in place, and the next frame draws the new results
     * from their stored start levels.
     */
    public void setChannelList(List<ChannelResult> channelList) {
        channelResults.clear();
        channelResults.addAll(channelList);
    }

    public void setListItemSelected(boolean selected) {
        listItemSelected = selected;
    }

    /**
     * surface Changed callback
     *
     * @param holder surface holder for drawing chart
     * @param format surface view format
     * @param width  surface view width instead width of screen
     * @param height surface view height instead height of screen
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.d(TAG, "surfaceChanged");
    }

    /**
     * surface Created callback
     *
     * @param holder surface view holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.d(TAG, "surfaceCreated");
    }

    /**
     * surface destroyed callback
     *
     * @param holder surface view holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.d(TAG, "surfaceDestroyed");
        // Locks on this, the same monitor drawChannelChart uses, so the flags are set only after a
        // batch in progress has posted. Later batches and the run loop then stop.
        synchronized (this) {
            paused = true;
            stopRequested = true;
        }
    }
}
