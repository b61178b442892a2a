/*
 * Converts a speed in Mbps to a dial angle from 0 to 270 degrees on a piecewise-linear scale,
 * through a shared instance created on the first getInstance call.
 */
package com.bravidor.speedtestmaster.utils.angle;

public class AngleForMbps implements Angle {

    private static AngleForMbps mInstance = null;
    // The 270 degree dial is split into 8 equal arcs, one per speed range
    private final float piece = 270f / 8;

    private AngleForMbps() {

    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static AngleForMbps getInstance() {
        if (mInstance == null) {
            mInstance = new AngleForMbps();
        }
        return mInstance;
    }

    @Override
    public float angle(float value) {
        // Each range's piece is divided by that range's width, so the end of one range lands on
        // the next boundary; e.g. 75 gives 6*33.75 + 25*33.75/50 = 219.375, and anything above 200
        // is 270.
        if (value <= 2f)
            return 0 * piece + (0f + value) * (piece / 2);
        else if (value > 2f && value <= 5f)
            return 1 * piece + (0f + value - 2) * (piece / 3);
        else if (value > 5f && value <= 10f)
            return 2 * piece + (0f + value - 5) * (piece / 5);
        else if (value > 10f && value <= 20f)
            return 3 * piece + (0f + value - 10) * (piece / 10);
        else if (value > 20f && value <= 30f)
            return 4 * piece + (0f + value - 20) * (piece / 10);
        else if (value > 30f && value <= 50f)
            return 5 * piece + (0f + value - 30) * (piece / 20);
        else if (value > 50f && value <= 100f)
            return 6 * piece + (0f + value - 50) * (piece / 50);
        else if (value > 100f && value <= 200f)
            return 7 * piece + (0f + value - 100) * (piece / 100);
        else if (value > 200f)
            return 8 * piece;
        // Reached only for NaN, since every other float matches a branch.
        return 0f;
    }
}
