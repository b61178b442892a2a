/*
 * Singleton formatter with numeric, dash-separated patterns; the short forms drop the seconds and
 * the year.
 */
package com.bravidor.speedtestmaster.utils.dateformatter;

public class DateFormatterForEnglishLanguage extends DateFormatterBase {

    private static DateFormatterForEnglishLanguage mInstance;

    private DateFormatterForEnglishLanguage() {

    }

    /**
     * Creates the instance on the first call; later calls get the same one.
     */
    public static DateFormatterForEnglishLanguage getInstance() {
        if (mInstance == null) {
            mInstance = new DateFormatterForEnglishLanguage();
        }
        return mInstance;
    }

    @Override
    public String formatSecondToHHMM(long second) {
        return format("HH:mm", second);
    }

    @Override
    public String formatSecondToMMDD(long second) {
        // With a UTC default zone, 90061000 milliseconds is Jan 2 at 01:01:01, so this gives
        // "01-02".
        return format("MM-dd", second);
    }

    @Override
    public String formatSecondToMMDDHHMM(long second) {
        return format("yyyy-MM-dd HH:mm:ss", second);
    }
}
