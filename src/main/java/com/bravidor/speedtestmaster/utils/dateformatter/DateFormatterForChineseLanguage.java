/*
 * Singleton formatter with Chinese date marks: the time and month-day forms drop the seconds and
 * the year, while the full form keeps the base pattern.
 */
package com.bravidor.speedtestmaster.utils.dateformatter;

public class DateFormatterForChineseLanguage extends DateFormatterBase {

    private static DateFormatterForChineseLanguage mInstance;

    private DateFormatterForChineseLanguage() {

    }

    /**
     * Creates the single instance on the first call and returns that same one on every later call.
     */
    public static DateFormatterForChineseLanguage getInstance() {
        if (mInstance == null) {
            mInstance = new DateFormatterForChineseLanguage();
        }
        return mInstance;
    }

    @Override
    public String formatSecondToHHMM(long second) {
        return format("HH:mm", second);
    }

    @Override
    public String formatSecondToMMDD(long second) {
        return format("MM月dd日", second);
    }

    @Override
    public String formatSecondToMMDDHHMM(long second) {
        return format ("yyyy年MM月dd日 HH:mm:ss", second);
    }
}
