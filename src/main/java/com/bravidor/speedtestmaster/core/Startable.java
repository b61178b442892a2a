/*
 * Single-method contract for objects begun through start(); BaseSpeedTest implements it.
 */
package com.bravidor.speedtestmaster.core;

public interface Startable {
    void start();
}
