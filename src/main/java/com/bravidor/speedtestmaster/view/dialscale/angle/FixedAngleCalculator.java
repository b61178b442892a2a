/*
 * Gives angles over one fixed list of nine values, whatever the unit or the stored maximum. Use
 * getFixedInstance; the inherited getInstance returns the base calculator, which follows the
 * current unit.
 */
package com.bravidor.speedtestmaster.view.dialscale.angle;

import java.util.Arrays;
import java.util.List;

public class FixedAngleCalculator extends AngleCalculator {
    public static final List<Integer> FIXED_VALUES = Arrays.asList(
            0, 2, 5, 10, 20, 30, 50, 100, 200);

    public static FixedAngleCalculator getFixedInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public List<Integer> getScaleValues() {
        return FIXED_VALUES;
    }

    private static class Holder {
        private static final FixedAngleCalculator INSTANCE = new FixedAngleCalculator();
    }
}
