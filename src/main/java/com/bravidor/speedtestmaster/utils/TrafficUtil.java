/*
 * Formats traffic byte counts in decimal units, converts plan sizes back to bytes, parses
 * user-typed numbers, and builds millisecond ranges for today and for a data-plan month.
 * getTrafficMainVO ties these together: it takes today's range from getTodayTimeRange, asks
 * TrafficStatsProvider for mobile and Wi-Fi totals over it, and stores each total as the value and
 * unit that formatBytes gives.
 */
package com.bravidor.speedtestmaster.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficStatsProvider;
import com.bravidor.speedtestmaster.vo.TrafficFormatValue;
import com.bravidor.speedtestmaster.vo.TrafficMainVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class TrafficUtil {
    /**
     * Decimal steps of 1000, unlike SpeedTestUtils.formatBytes, which divides by 1024.
     */
    private static final long KB_THRESHOLD = 1000;
    private static final long MB_THRESHOLD = 1000 * 1000;
    private static final long GB_THRESHOLD = 1000 * 1000 * 1000;

    /**
     * Double copies keep the divisions in formatBytes floating point: 1,500,000 / MB is 1.5, not
     * 1.
     */
    private static final double KB = 1000;
    private static final double MB = 1000 * 1000;
    private static final double GB = 1000 * 1000 * 1000;

    /**
     * Zero is reported as 0 "MB", not 0 "B"; GB keeps two decimals and MB and KB one, half-up, so
     * 2,345,678,901 becomes 2.35 GB and 2,345,678 becomes 2.3 MB.
     */
    public static TrafficFormatValue formatBytes(long bytes) {

        TrafficFormatValue formatValue = new TrafficFormatValue();

        if (bytes == 0) {
            formatValue.setValue(0);
            formatValue.setUnit("MB");
        } else if (bytes >= GB_THRESHOLD) {
            formatValue.setValue(new BigDecimal(bytes / GB).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            formatValue.setUnit("GB");
        } else if (bytes >= MB_THRESHOLD) {
            formatValue.setValue(new BigDecimal(bytes / MB).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            formatValue.setUnit("MB");
        } else if (bytes > KB_THRESHOLD) {
            formatValue.setValue(new BigDecimal(bytes / KB).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            formatValue.setUnit("KB");
        } else {
            // bytes <= KB_THRESHOLD
            formatValue.setValue(bytes);
            formatValue.setUnit("B");
        }

        return formatValue;
    }

    /**
     * 获取数字+单位的完整形式，会根据当前语言中单位位置不同而调整所展示的位置
     *
     * @param value 被拼接的数字
     * @param unit  被拼接的单位
     */
    public static String getConcatNumberUnit(double value, String unit) {
        // The number uses the default locale's grouping and decimal marks with no space before the
        // unit: 1.5 and "MB" give "1.5MB" in English, and the unit comes first in a right-to-left
        // locale.
        Locale defaultLocale = Locale.getDefault();

        int textLayoutDirection = TextUtils.getLayoutDirectionFromLocale(defaultLocale);
        if (textLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
            return unit + DecimalFormat.getInstance(defaultLocale).format(value);
        } else {
            return DecimalFormat.getInstance(defaultLocale).format(value) + unit;
        }
    }

    /** Decimal megabytes to bytes, as formatBytes counts. */
    public static long mb2Bytes(double mb) {
        return Math.round(mb * MB);
    }

    public static long gb2Bytes(double gb) {
        // Uses the same decimal GB as formatBytes: 1.5 gives 1,500,000,000, rounded to the nearest
        // whole byte.
        return Math.round(gb * GB);
    }

    /** The number typed by the user, or -1 when it is not one. */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Like parseDouble: surrounding spaces are trimmed, and null, decimals such as "2.5" or
     * out-of-range digits give -1.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * {start, end} in ms of the data-plan month that began the day after the renew day of the
     * given zero-based month (of this year, or of last year for a month still to come); it ends
     * one month later.
     */
    public static long[] getPackageMonthTimeRange(int month, int renewDate) {
        Calendar calendar = Calendar.getInstance();
        // A month later than the current one cannot have started this year, so the year is stepped
        // back; in May, month 10 means last year's November.
        if (month > calendar.get(Calendar.MONTH)) {
            calendar.add(Calendar.YEAR, -1);
        }
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For month 2 and renewDate 5 in May, the start is 1 March plus five days, 6 March 00:00,
        // and the end is 6 April 00:00; renewDate 0 starts on the 1st.
        calendar.add(Calendar.DAY_OF_MONTH, renewDate);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        return new long[]{start, calendar.getTimeInMillis()};
    }

    /**
     * From local midnight today up to the moment of the call.
     */
    public static long[] getTodayTimeRange() {
        long startTime;
        long endTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startTime = calendar.getTimeInMillis();

        return new long[]{startTime, endTime};
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public static TrafficMainVO getTrafficMainVO() {
        TrafficMainVO trafficMainVo = new TrafficMainVO();

        // Totals cover today only, from local midnight to now; a day with no traffic shows as 0
        // "MB".
        long[] todayTimeRange = getTodayTimeRange();

        long startTime = todayTimeRange[0];
        long endTime = todayTimeRange[1];

        // 0 = mobile, 1 = Wi-Fi
        long mobileTotalTxRx = TrafficStatsProvider.INSTANCE.getTotalTraffic(0, startTime, endTime);
        long wifiTotalTxRx = TrafficStatsProvider.INSTANCE.getTotalTraffic(1, startTime, endTime);

        TrafficFormatValue mobileTotalFormat = formatBytes(mobileTotalTxRx);
        trafficMainVo.setMobileUsedToday(mobileTotalFormat.getValue());
        trafficMainVo.setMobileUsedTodayUnit(mobileTotalFormat.getUnit());

        TrafficFormatValue wifiTotalFormat = formatBytes(wifiTotalTxRx);
        trafficMainVo.setWifiUsedToday(wifiTotalFormat.getValue());
        trafficMainVo.setWifiUsedTodayUnit(wifiTotalFormat.getUnit());
        return trafficMainVo;
    }
}
