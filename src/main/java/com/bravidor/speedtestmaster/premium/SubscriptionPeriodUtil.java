/*
 * Turns billing period strings such as "P1M" or "P12M" into a day count or a display label, and
 * picks a fixed label for a SkuDetails. parsePeriodDays and formatPeriod share PERIOD_PATTERN:
 * they take the count from the second capture group and the unit from the third, then look the
 * unit up in PERIOD_DAYS or PERIOD_NAME_RES_IDS. Both special-case "0". When the unit is not a
 * known one, they return 0 or "".
 */
package com.bravidor.speedtestmaster.premium;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscriptionPeriodUtil {
    private static final String TAG = "r";
    // Optional prefix, period count, then the unit ("M" or "Y")
    private static final String PERIOD_PATTERN = "(\\D*)(\\d+)(.*)";
    // Keys ending in an extra "M" hold the plural form of the unit
    private static final Map<String, Integer> PERIOD_NAME_RES_IDS = new HashMap<String, Integer>(){{
        put("M", R.string.C9);
        put("MM", R.string.d7);
        put("Y", R.string.D9);
        put("YM", R.string.e7);
    }};
    /**
     * Approximate days per unit. Only "M" and "Y" are known, so any other unit fails the lookup.
     */
    private static final Map<String, Integer> PERIOD_DAYS = new HashMap<String, Integer>() {{
        put("M", 30);
        put("Y", 365);
    }};

    /**
     * Its values are the same strings that getSkuPeriodLabel returns.
     */
    public static final Map<String, String> PERIOD_LABELS  = new HashMap<String, String>() {{
        put("1", "1");
        put("12", "新的12个月");
        put("0", "一次性购买");
    }};

    public static int parsePeriodDays(String period) {
        // A period of "0" counts as unlimited, so it compares greater than any finite day count.
        if (TextUtils.equals("0", period)) {
            return Integer.MAX_VALUE;
        }

        Pattern pattern = Pattern.compile(PERIOD_PATTERN);
        final Matcher matcher = pattern.matcher(period);

        int multiplier;
        int length;
        int result = 0;

        if (matcher.find())
        {
            try {
                multiplier = Integer.valueOf(matcher.group(matcher.groupCount() - 1));
                String unit = matcher.group(matcher.groupCount());
                // An unknown unit gives null here, and unboxing it throws; the catch then leaves
                // result at 0. For example, "P3M" gives 3 * 30 = 90, while "P1W" gives 0.
                length = PERIOD_DAYS.get(unit);
                result = multiplier * length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "No match");
        }

        return result;
    }

    public static String getSkuPeriodLabel(SkuDetails skuDetails) {
        // The yearly check runs first, so a one-year period takes precedence over the inapp type;
        // every other case gets "1".
        if (TextUtils.equals(skuDetails.getSubscriptionPeriod(), "P1Y")) {
            return "新的12个月";
        }
        return TextUtils.equals(skuDetails.getType(), "inapp") ? "一次性购买" : "1";
    }

    public static String formatPeriod(Context context, String period) {
        if (TextUtils.isEmpty(period) || TextUtils.equals("0", period)) {
            if (context == null) context = SpeedTestApplication.getInstance2();
            return context.getString(R.string.R7);
        }

        Pattern pattern = Pattern.compile(PERIOD_PATTERN);
        final Matcher matcher = pattern.matcher(period);

        String multiplier;
        Integer resId;
        String unit;

        if (matcher.find()) {
            try {
                multiplier = matcher.group(matcher.groupCount() - 1);
                unit = matcher.group(matcher.groupCount());
                // Counts above 1 use the plural key. "P3M" looks up "MM" and yields "3 " plus that
                // string, while "P1Y" looks up "Y".
                if (Integer.valueOf(multiplier) > 1) {
                    resId = PERIOD_NAME_RES_IDS.get(unit + "M");
                } else {
                    resId = PERIOD_NAME_RES_IDS.get(unit);
                }
                if (resId != null) {
                    if (context == null) context = SpeedTestApplication.getInstance2();
                    return multiplier + " " + context.getString(resId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "No match");
        }
        return "";
    }
}
