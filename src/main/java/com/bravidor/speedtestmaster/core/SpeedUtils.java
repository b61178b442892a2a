/*
 * Static helpers for summarising speed sample lists and for small random choices. trimmedMean
 * sorts the caller's list in place, averages a middle slice and falls back to
 * averageWithoutOutliers when that slice cannot be averaged.
 */
package com.bravidor.speedtestmaster.core;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SpeedUtils {
    /**
     * Returns -1 for an empty list. Otherwise averages only the values within 50 percent of the
     * mean: for 100, 100, 100 and 180 the mean is 120, so 180 is left out and the result is 100.
     */
    public static long averageWithoutOutliers(List<Long> list) {
        if(CollectionUtils.isEmpty(list)) {
            return -1;
        }
        long total = 0;
        for (Long item:
             list) {
            total += item;
        }
        long mean = total / list.size();
        if (mean == 0) {
            return mean;
        }
        List<Long> validList = new ArrayList<>();
        for (Long item :
                list) {
            // A mean of 0 is returned before this loop.
            if(Math.abs(item - mean) / (double) mean < 0.5) {
                validList.add(item);
            }
        }
        long totalValid = 0;
        for (Long item:
                validList) {
            totalValid += item;
        }
        // When no item lies within half the mean, the plain mean is used: 0 and 200 give mean 100,
        // both differ by 100 percent, so 100 is returned.
        if (validList.isEmpty()) {
            return mean;
        }
        long meanValid = totalValid / validList.size();

        return meanValid;
    }

    public static int[] randomIndices(int a, int b, int n) {
        // Picks n distinct values from a to b inclusive by a partial Fisher-Yates shuffle: each
        // pick takes a random remaining slot and moves the last remaining value into it.
        int amount = b - a + 1;
        if(b < a || n > amount){
            return null;
        }
        int[] elements = new int[amount];
        for(int i = a; i < a + amount; i++){
            elements[i - a] = i;
        }
        int[] selected = new int[n];
        Random random = new Random();
        for(int i = 0; i < n; i++){
            int lastAvailableElementIndex = amount - 1;
            // The remainder lies strictly between -amount and amount, so its absolute value is an
            // index from 0 to amount - 1.
            int k = Math.abs(random.nextInt() % amount);
            selected[i] = elements[k];
            elements[k] = elements[lastAvailableElementIndex];
            amount--;
        }
        LogUtil.d("SpeedTest", "Random element: " + Arrays.toString(selected));
        return selected;
    }

    public static String getApkPath() {
        return SpeedTestApplication.getInstance2().getApplicationInfo().publicSourceDir;
    }

    public static long jitter(long originValue) {
        long value = originValue;
        // Rounding makes -10 and 10 half as likely as each inner offset, since each covers only
        // half a unit.
        long offset = Math.round(Math.random() * 20 - 10);// random offset in [-10, 10]
        value = value + offset;
        return value;
    }

    public static long trimmedMean(List<Long> list, float start, float end) {
        try {
            if (CollectionUtils.isEmpty(list)) {
                return -1;
            }
            Collections.sort(list);
            LogUtil.d("SpeedTest", "sort list: " + Arrays.toString(list.toArray()) + " size: " + list.size());
            // With 8 items, start 0.25 and end 0.25 keep indices 2 to 5; start and end of 0.5 with
            // 4 items leave an empty slice, whose division by zero is caught and sends the list to
            // averageWithoutOutliers.
            final int from = (int) (start  * list.size());
            final List<Long> subList = list.subList(from,(int) (list.size() - end * list.size()));
            long total = 0;
            for (Long item:
                    subList) {
                total += item;
            }
            LogUtil.d("SpeedTest", "sort subList: " + Arrays.toString(subList.toArray()) + " size: " + subList.size());
            return total / subList.size();
        } catch (Exception e) {
            e.printStackTrace();
            return averageWithoutOutliers(list);
        }
    }
}
