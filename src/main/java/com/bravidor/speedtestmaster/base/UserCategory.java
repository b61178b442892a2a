/*
 * Lists four user categories, declared in ordinal order from VIP to UNKNOWN.
 */
package com.bravidor.speedtestmaster.base;

public enum UserCategory {

    VIP,
    GENERAL,
    CLASSIC,
    UNKNOWN;

}
