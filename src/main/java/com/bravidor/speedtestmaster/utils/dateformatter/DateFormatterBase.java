/*
 * Provides default patterns, and each method passes its pattern and value to one helper that
 * subclasses reuse with their own patterns.
 */
package com.bravidor.speedtestmaster.utils.dateformatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatterBase implements DateFormatter {

    protected String format(String format, long time) {
        // The long is boxed and read as epoch milliseconds, shown in the default zone and locale;
        // building a new formatter on each call means no formatter state is shared.
        return new SimpleDateFormat(format, Locale.getDefault()).format(time);
    }

    @Override
    public String formatSecondToHHMM(long second) {
        String formatStr = "HH:mm:ss";
        return format(formatStr, second);
    }

    @Override
    public String formatSecondToMMDD(long second) {
        String formatStr = "yyyy年MM月dd日";
        return format(formatStr, second);
    }

    @Override
    public String formatSecondToMMDDHHMM(long second) {
        String formatStr = "yyyy年MM月dd日 HH:mm:ss";
        return format(formatStr, second);
    }
}
