/*
 * Converts a speed in MB/s to a dial angle from 0 to 270 degrees, one piece per range, through a
 * shared instance created on the first getInstance call.
 */
package com.bravidor.speedtestmaster.utils.angle;

public class AngleForMBs implements Angle {

    private static AngleForMBs mInstance = null;
    // The 270 degree dial is split into 8 equal arcs, one per speed range
    private final float piece = 270f / 8;

    public AngleForMBs() {

    }

    public static AngleForMBs getInstance() {
        if (mInstance == null) {
            mInstance = new AngleForMBs();
        }
        return mInstance;
    }

    @Override
    public float angle(float value) {
        // The first five ranges are one unit wide, so each unit is a full piece; wider ranges
        // divide the piece by their width, e.g. 10 gives 6*33.75 + 2*33.75/7 ≈ 212.14.
        if (value <= 1) {
            return 0 * piece + (0f + value) * piece;
        } else if (value > 1f && value <= 2f) {
            return 1 * piece + (0f + value - 1) * piece;
        } else if (value > 2f && value <= 3f) {
            return 2 * piece + (0f + value - 2) * piece;
        } else if (value > 3f && value <= 4f) {
            return 3 * piece + (0f + value - 3) * piece;
        } else if (value > 4f && value <= 5f) {
            return 4 * piece + (0f + value - 4) * piece;
        } else if (value > 5f && value <= 8f) {
            return 5 * piece + (0f + value - 5) * (piece / 3);
        } else if (value > 8f && value <= 15f) {
            return 6 * piece + (0f + value - 8) * (piece / 7);
        } else if (value > 15f && value <= 25f) {
            return 7 * piece + (0f + value - 15) * (piece / 10);
        } else if (value > 25)
            return 8 * piece;
        // Reached only for NaN; values above 25 clamp to 270.
        return 0f;
    }
}
