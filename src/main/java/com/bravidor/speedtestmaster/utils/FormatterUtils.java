/*
 * Turns numbers into display strings formatted for the default locale, and parses such strings
 * back. Each method builds a new formatter on every call, so no formatter state is shared between
 * calls or threads. The string overloads catch parse failures and fall back to the input, or to 0
 * for parseFloat, instead of throwing.
 */
package com.bravidor.speedtestmaster.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class FormatterUtils {

    public static final String TAG = "FormatterUtils";

    public static final String PATTERN = "#";
    public static final String PATTERN_1 = "#0.0";


    /**
     * 限制小数点后位数
     */
    private static String format(double value) {
        // applyPattern keeps this locale's symbols, so the pattern's '.' prints as the locale's
        // decimal separator, as in "12,3" where a comma is used; none of the patterns has a
        // grouping separator, so none is printed.
        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
        // Precision drops as magnitude grows: 123.456 gives "123", 12.345 gives "12.3" and 3.14159
        // gives "3.14"; negative values always take the two-decimal branch.
        if (value >= 100) {
            formatter.applyPattern(PATTERN); // none decimal
        } else if (value >= 10) {
            formatter.applyPattern(PATTERN_1); // one decimal
        } else {
            formatter.applyPattern("#0.00");   // two decimal
        }
        return formatter.format(value);
    }


    /**
     * 格式化带宽得到字符串, 以M为单位, 不足1M时显示1M
     */
    public static String formatBand(long band) {
        // The count is multiplied by 8 before scaling: band 262144 gives 2097152, which passes the
        // check below and prints "2.0M" after two divisions by 1024.
        float value = band * 8;
        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
        // Any result under 1048576 after the multiply, including zero and negative values, is
        // reported as "1M".
        if (value < 1024 * 1024) {
            formatter.applyPattern(PATTERN);
            return formatter.format(1L) + "M";
        }
        formatter.applyPattern(PATTERN_1);
        return formatter.format(value / 1024 / 1024) + "M";
    }

    /**
     * 最多保留两位小数点,如果float>10保留一次小数点,如果大于100保留0位小数
     */
    public static String formatFloat(float speed) {
        return format(speed);
    }

    public static String formatFloat(String speedStr) {
        try {
            // Double.parseDouble always expects '.' as the decimal separator, while the output
            // uses the default locale's; null or unparsable input is returned unchanged.
            double speed = Double.parseDouble(speedStr);
            return format(speed);
        } catch (Exception e) {

        }
        return speedStr;
    }

    public static String formatInt(int value) {
        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
        formatter.applyPattern(PATTERN);
        return formatter.format(value);
    }

    public static String formatPercent(double value){
        NumberFormat percentInstance = NumberFormat.getPercentInstance(Locale.getDefault());
        percentInstance.setMinimumFractionDigits(0);
        // With no fraction digits and HALF_UP rounding, 0.125 prints as "13%" and 0.256 as "26%".
        percentInstance.setRoundingMode(RoundingMode.HALF_UP);
        return percentInstance.format(value);
    }

    public static String formatPercent(String valueStr){
        try {
            // Input is read in US percent form, so "25%" gives 0.25, and is then rewritten for the
            // default locale; any failure returns valueStr as it was.
            NumberFormat percentInstance = NumberFormat.getPercentInstance(Locale.US);
            Number value = percentInstance.parse(valueStr);
            if (value == null) {
                return valueStr;
            }
            LogUtil.d(TAG,"========>Percent value: " + value.doubleValue());
            NumberFormat currentPercentInstance = NumberFormat.getPercentInstance(Locale.getDefault());
            currentPercentInstance.setMinimumFractionDigits(0);
            currentPercentInstance.setRoundingMode(RoundingMode.HALF_UP);
            return currentPercentInstance.format(value.doubleValue());
        } catch (Exception e){
            return valueStr;
        }
    }

    public static DecimalFormat getDecimalFormatByPattern(String pattern){
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
        format.applyPattern(pattern);
        return format;
    }


    public static float parseFloat(String floatStr) {
        try {
            // Null and empty strings give 0, and so does unparsable text, so a returned 0 cannot
            // tell a real zero from a failure.
            if (!TextUtils.isEmpty(floatStr)) {
                DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
                Number n = format.parse(floatStr);
                if (n == null) {
                    return 0;
                }
                return n.floatValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }



}
