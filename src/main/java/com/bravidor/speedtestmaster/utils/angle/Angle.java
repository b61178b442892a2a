/*
 * Maps a speed reading to a needle angle in degrees.
 */
package com.bravidor.speedtestmaster.utils.angle;

public interface Angle {
    float angle(float value);
}
