/*
 * Declares three ways to render one instant: as a time, a date, or a date with a time.
 */
package com.bravidor.speedtestmaster.utils.dateformatter;

public interface DateFormatter {

    String formatSecondToHHMM(long second);

    String formatSecondToMMDD(long second);

    String formatSecondToMMDDHHMM(long second);

}
