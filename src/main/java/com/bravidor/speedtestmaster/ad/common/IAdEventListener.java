package com.bravidor.speedtestmaster.ad.common;

/**
 * Events of an ad of the older ad generation; the splash ad listener extends it.
 */
public interface IAdEventListener {
}
