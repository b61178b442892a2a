/*
 * Holds the nine ascending values for each selectable maximum, used both as dial labels and as the
 * breakpoints for needle angles. Every table starts at 0 and ends at the number in its name. The
 * uneven gaps give low speeds more of the dial.
 */
package com.bravidor.speedtestmaster.view.dialscale.angle;

import java.util.Arrays;
import java.util.List;

public class AngleScaleTables {
    public static final List<Integer> SCALE_10 = Arrays.asList(
            0, 1, 2, 3, 4, 5, 6, 8, 10);
    public static final List<Integer> SCALE_50 = Arrays.asList(
            0, 1, 2, 3, 5, 10, 15, 30, 50);
    public static final List<Integer> SCALE_100 = Arrays.asList(
            0, 1, 2, 5, 10, 25, 50, 75, 100);
    /**
     * Both tables end at 100, but MidRangeScale uses this denser one for its 100 option, while
     * LowRangeScale uses SCALE_100.
     */
    public static final List<Integer> SCALE_100_DENSE = Arrays.asList(
            0, 5, 10, 15, 20, 30, 50, 75, 100);
    public static final List<Integer> SCALE_500 = Arrays.asList(
            0, 5, 10, 25, 50, 100, 150, 300, 500);
    public static final List<Integer> SCALE_1000 = Arrays.asList(
            0, 5, 10, 50, 100, 250, 500, 750, 1000);
    public static final List<Integer> SCALE_5000 = Arrays.asList(
            0, 100, 200, 300, 500, 1000, 2000, 3000, 5000);
    public static final List<Integer> SCALE_10000 = Arrays.asList(
            0, 500, 1000, 2000, 3000, 4000, 6000, 8000, 10000);
    public static final List<Integer> SCALE_25000 = Arrays.asList(
            0, 500, 1000, 2000, 5000, 8000, 15000, 20000, 25000);
}
