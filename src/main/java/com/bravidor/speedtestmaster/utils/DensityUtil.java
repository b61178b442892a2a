/*
 * Converts sizes using the current resources' display metrics, so results follow the device
 * density, the user's font scale for sp, and the current orientation for width.
 */
package com.bravidor.speedtestmaster.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp / sp to pixels, and the screen width. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // This rounds: density 2.75 and 10 dp give 27.5 + 0.5, so 28, while getPixel truncates the
        // same 27.5 to 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float getPixelBySP(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getExactScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
