/*
 * Works out the mobile bytes for a range from TrafficStatsProvider's raw count. When the saved
 * plan setting has a correction inside the range, the count shifts by the gap between what the
 * plan says was used and what the stats counted up to the correction. The setting is read from
 * preferences on every call, so a new correction applies from the next query. The single instance
 * holds no state.
 */
package com.bravidor.speedtestmaster.toolbox.usage;

import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficStatsProvider;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.TrafficUtil;
import com.bravidor.speedtestmaster.vo.TrafficVO;

import java.util.Calendar;

/**
 * Mobile data used in a time range, as the network stats count it, corrected by the data plan's
 * correction: the remaining data the user entered at the correction time means the plan had used
 * its limit less that by then. What the stats counted from the start of that plan month up to the
 * correction is short of (or over) that by a difference, which counts in the range that holds the
 * correction time.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class TrafficDataQuery {
    private static final TrafficDataQuery INSTANCE = new TrafficDataQuery();

    public static TrafficDataQuery getInstance() {
        return INSTANCE;
    }

    /** Bytes of mobile data from start (inclusive) to end (exclusive), never below 0. */
    public long queryBytes(long start, long end) {
        long bytes = mobileBytes(start, end);
        TrafficVO trafficVO = BaseSharedPreferencesUtil.getObject("traffic_setting", TrafficVO.class);
        // correctDate > 0 means a correction was saved. The range test includes the start and
        // excludes the end, so among adjacent ranges, e.g. one per day, exactly one applies the
        // correction; a correction at a range's end belongs to the next range.
        if (trafficVO != null && trafficVO.getCorrectDate() > 0
                && trafficVO.getCorrectDate() >= start && trafficVO.getCorrectDate() < end) {
            // Example: a 10 GB limit with 4 GB remaining gives 6 GB used. If the stats counted 5
            // GB since the plan month began, 1 GB is added; with 7 GB counted, 1 GB is taken off.
            long usedByCorrection = trafficVO.getDatePlanLimit() - trafficVO.getCorrectRemainingBytes();
            long countedByCorrection = mobileBytes(planMonthStart(trafficVO), trafficVO.getCorrectDate());
            bytes += usedByCorrection - countedByCorrection;
        }
        // A negative shift larger than the raw count, e.g. 0.5 GB minus 1 GB, ends at 0.
        return Math.max(bytes, 0);
    }

    private static long mobileBytes(long start, long end) {
        return TrafficStatsProvider.INSTANCE.getTotalTraffic(ConnectivityManager.TYPE_MOBILE, start, end);
    }

    /** Start of the plan month holding the correction: it began after the renew day. */
    private static long planMonthStart(TrafficVO trafficVO) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(trafficVO.getCorrectDate());
        // With renew day 15, a correction on the 10th or the 15th moves the calendar back a month,
        // and one on the 20th keeps its month.
        if (calendar.get(Calendar.DATE) <= trafficVO.getRenewDate()) {
            calendar.add(Calendar.MONTH, -1);
        }
        // Calendar.MONTH is 0-based (January is 0); only the first element of the returned range
        // is used.
        return TrafficUtil.getPackageMonthTimeRange(calendar.get(Calendar.MONTH), trafficVO.getRenewDate())[0];
    }
}
