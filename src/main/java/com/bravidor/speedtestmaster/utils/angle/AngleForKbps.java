/*
 * Converts a speed in kbps to a dial angle from 0 to 270 degrees on a piecewise-linear scale,
 * through one shared instance created on the first getInstance call.
 */
package com.bravidor.speedtestmaster.utils.angle;

public class AngleForKbps implements Angle {

    private static AngleForKbps mInstance = null;
    // The 270 degree dial is split into 8 equal arcs, one per speed range
    private final float piece = 270.0f / 8;

    private AngleForKbps() {

    }

    public static AngleForKbps getInstance() {
        if (mInstance == null) {
            mInstance = new AngleForKbps();
        }
        return mInstance;
    }

    @Override
    public float angle(float value) {
        // Each range fills exactly one piece, so the angle is continuous at every boundary; e.g.
        // 3000 gives 4*33.75 + 1000*270/16000 = 151.875. Negative input yields a negative angle.
        if (value <= 200f)
            return 0 * piece + (0f + value) * (270f / 1600);
        else if (value > 200f && value <= 500f)
            return 1 * piece + (0f + value - 200) * (270f / 2400);
        else if (value > 500f && value <= 1000f)
            return 2 * piece + (0f + value - 500) * (270f / 4000);
        else if (value > 1000f && value <= 2000f)
            return 3 * piece + (0f + value - 1000) * (270f / 8000);
        else if (value > 2000f && value <= 4000f)
            return 4 * piece + (0f + value - 2000) * (270f / 16000);
        else if (value > 4000f && value <= 6000f)
            return 5 * piece + (0f + value - 4000) * (270f / 16000);
        else if (value > 6000f && value <= 12000f)
            return 6 * piece + (0f + value - 6000) * (270f / 48000);
        else if (value > 12000f && value <= 25000f)
            return 7 * piece + (0f + value - 12000) * (270f / 104000);
        else if (value > 25000)
            return 8 * piece;
        // Reached only for NaN, since every other float matches a branch.
        return 0f;
    }
}
