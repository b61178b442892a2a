/*
 * Formats epoch-millisecond times in the default locale and passes same-day checks on to
 * SpeedTestUtils.
 */
package com.bravidor.speedtestmaster.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {
  public static String format(String pattern, long time) {
    // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
    // callers.
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
  }

  public static String formatTimeToMMdd(long time) {
    return format("MM-dd", time);
  }

  public static boolean isSameDay(long time1, long time2) {
    return SpeedTestUtils.isSameDay(time1, time2);
  }
}
