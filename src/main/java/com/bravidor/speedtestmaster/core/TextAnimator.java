/*
 * Displays numbers in TextViews, either directly or counted from one value to another over 450 ms
 * by a CountDownTimer ticking every 45 ms. A static switch, off by default, gates every tick and
 * final update, so turning it off mutes timers already running. Text size is picked from two
 * adjustable sizes by text length.
 */
package com.bravidor.speedtestmaster.core;

import android.os.CountDownTimer;
import android.util.TypedValue;
import android.widget.TextView;

import com.bravidor.speedtestmaster.utils.FormatterUtils;

import java.util.Locale;

/**
 * 数字缓慢增长动画，总耗时450ms，每一步耗时45ms(可以根据实际情况进行调整)
 */
public class TextAnimator {
    private static Boolean animationEnabled = false;
    private static int SHORT_TEXT_SIZE = 51;
    private static int LONG_TEXT_SIZE = 46;

    private static void setAdaptiveTextSize(TextView textView, String text) {
        // Five or more characters use the long size: 1234 gets SHORT_TEXT_SIZE, while 12.34 gets
        // LONG_TEXT_SIZE.
        if (text.length() >= 5) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LONG_TEXT_SIZE);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SHORT_TEXT_SIZE);
        }
    }

    private static synchronized boolean isAnimating() {
        return animationEnabled;
    }



    /**
     * 数字类型的动画
     */
    public static void animateNumber(final TextView textView, final float from, final float to, final int type) {
        final int DURATION = 450;
        final int TIME_INTERVAL = 45;
        // 450 / 45 is 10 in integer math, so going from 0 to 50 moves 5 per tick, and since i
        // starts at 1 the first tick already shows 5.
        final float step = (to - from) / (DURATION/TIME_INTERVAL);
        // Timer callbacks run on the thread that creates the timer, which must have a Looper; as
        // they set TextView text, call this from the main thread.
        new CountDownTimer(DURATION, TIME_INTERVAL) {
            int i = 1;

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isAnimating()) {
                    return;
                }
                if (type == 1) {
                    String text = "" + (int) (from + step * i);
                    setAdaptiveTextSize(textView, text);
                    textView.setText(FormatterUtils.formatFloat(text));
                } else {
                    float result = from + step * i;
                    String text;
                    if (result == 0f) {
                        text = FormatterUtils.getDecimalFormatByPattern("#0.0").format(result);
                    } else {
                        text = String.format(Locale.getDefault(), "%.1f", result);
                    }
                    setAdaptiveTextSize(textView, text);
                    textView.setText(text);
                }
                i++;
            }

            @Override
            public void onFinish() {
                if (!isAnimating()) {
                    return;
                }
                // The last step writes FormatterUtils.formatFloat(to) for both types, so the end
                // value is exact however many ticks ran; for other types the size comes from
                // String.valueOf(to), so 100.0f gives 100.0, five characters, and the long size.
                if (type == 1) {
                    String text = String.valueOf((int) to);
                    setAdaptiveTextSize(textView, text);
                } else {
                    setAdaptiveTextSize(textView, String.valueOf(to));
                }
                textView.setText(FormatterUtils.formatFloat(to));
            }
        }.start();
    }

    public static void setAnimating(boolean animating) {
        synchronized (animationEnabled) {
            animationEnabled = animating;
        }
    }

    public static void setShortTextSize(int length) {
        SHORT_TEXT_SIZE = length;
    }

    public static void setLongTextSize(int length) {
        LONG_TEXT_SIZE = length;
    }

    public static void setIntValue(TextView textView, int value) {
        String text = String.valueOf(value);
        setAdaptiveTextSize(textView, text);
        textView.setText(String.valueOf(value));
    }
}
