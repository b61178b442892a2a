package com.bravidor.speedtestmaster.ad.common;

/**
 * An ad of the older ad generation; the splash ad extends it.
 */
public interface IAd {
}
