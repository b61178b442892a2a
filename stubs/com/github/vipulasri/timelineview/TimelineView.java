/*
 * Unlike the library's view, it ignores the library's XML attributes (marker, sizes, line colours,
 * orientation) and draws only vertically: a fixed 2 dp line and a marker whose radius is a quarter
 * of the view's smaller side.
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Timeline-View library (com.github.vipulasri.timelineview, not served by Maven
 * Central): a row's marker with the line that joins it to the rows above and below.
 */
public class TimelineView extends View {
    /** Line types: a middle row has lines on both sides, the first none above, the last none below. */
    private static final int NORMAL = 0;
    private static final int START = 1;
    private static final int END = 2;
    private static final int ONLY_ONE = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private int lineType = NORMAL;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The line type of the row at position in a list of total rows. */
    public static int getTimeLineViewType(int position, int total) {
        if (total == 1) {
            return ONLY_ONE;
        } else if (position == 0) {
            return START;
        } else if (position == total - 1) {
            return END;
        }
        return NORMAL;
    }

    public void initLine(int viewType) {
        lineType = viewType;
        invalidate();
    }

    /** The marker, drawn and joined by lines in the given colour. */
    public void setMarker(Drawable marker, int color) {
        this.marker = marker;
        if (marker != null) {
            marker.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int radius = Math.min(getWidth(), getHeight()) / 4;
        if (lineType == NORMAL || lineType == END) {
            canvas.drawLine(cx, 0, cx, cy - radius, linePaint);
        }
        if (lineType == NORMAL || lineType == START) {
            canvas.drawLine(cx, cy + radius, cx, getHeight(), linePaint);
        }
        if (marker != null) {
            marker.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
            marker.draw(canvas);
        }
    }
}
