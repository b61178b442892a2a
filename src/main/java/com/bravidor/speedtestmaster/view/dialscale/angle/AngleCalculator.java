/*
 * Turns a speed into a needle angle by linear interpolation over the nine scale values of the
 * current unit's spec. Each gap between neighbouring values gets the same 33.75 degrees, so the
 * eight gaps fill 270 degrees whatever their widths. The instance is a lazy holder singleton, and
 * subclasses change the breakpoints by overriding getScaleValues.
 */
package com.bravidor.speedtestmaster.view.dialscale.angle;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleManager;

import java.util.List;

public class AngleCalculator {
    private float sweepAngle = 33.75f;

    public static AngleCalculator getInstance() {
        return AngleCalculator.Holder.INSTANCE;
    }

    public float valueToAngle(float speed) {
        List<Integer> level = getScaleValues();

        // An empty list gives 0 degrees.
        if (CollectionUtils.isEmpty(level)) return 0;

        // Each band starts at its index × 33.75 and adds the fraction of its gap already covered;
        // with SCALE_100 a speed of 3 falls in the 2–5 band, giving 67.5 + (3 − 2) × 33.75 / 3 =
        // 78.75.
        if (speed <= level.get(1)) return level.get(0) + speed * (sweepAngle / level.get(1));
        if (speed <= level.get(2)) return sweepAngle * 1 + (speed - level.get(1)) * (sweepAngle / (level.get(2) - level.get(1)));
        if (speed <= level.get(3)) return sweepAngle * 2 + (speed - level.get(2)) * (sweepAngle / (level.get(3) - level.get(2)));
        if (speed <= level.get(4)) return sweepAngle * 3 + (speed - level.get(3)) * (sweepAngle / (level.get(4) - level.get(3)));
        if (speed <= level.get(5)) return sweepAngle * 4 + (speed - level.get(4)) * (sweepAngle / (level.get(5) - level.get(4)));
        if (speed <= level.get(6)) return sweepAngle * 5 + (speed - level.get(5)) * (sweepAngle / (level.get(6) - level.get(5)));
        if (speed <= level.get(7)) return sweepAngle * 6 + (speed - level.get(6)) * (sweepAngle / (level.get(7) - level.get(6)));
        if (speed <= level.get(8)) return sweepAngle * 7 + (speed - level.get(7)) * (sweepAngle / (level.get(8) - level.get(7)));
        // Speeds above the last value stay at the end of the sweep.
        return 270f;
    }

    protected List<Integer> getScaleValues() {
        UnitState unitState = UnitStateFactory.getUnitState();
        return ScaleManager.getInstance().getScale(unitState.getState()).getScaleValues();
    }

    private static class Holder {
        private static final AngleCalculator INSTANCE = new AngleCalculator();
    }
}
