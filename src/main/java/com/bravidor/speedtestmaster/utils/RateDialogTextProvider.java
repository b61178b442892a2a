/*
 * Picks the rating dialog's title and message from two four-entry resource arrays. Both use one
 * index read through OnlineConfig.getInt under a single key, so the title and message at the same
 * position are always chosen together.
 */
package com.bravidor.speedtestmaster.utils;

import android.content.Context;

import com.internet.speedtest.check.wifi.meter.R;

public class RateDialogTextProvider {

  private static final String KEY_ANDROID_STAR_DIALOG_TEXT = "android_star_dialog_text";

  private static final int[] TITLE_IDS =
      new int[] {
        R.string.enjoying_speedtest_master,
        R.string.rate_dialog_title2,
        R.string.rate_dialog_title3,
        R.string.rate_dialog_title4
      };
  private static final int[] CONTENT_IDS =
      new int[] {
        R.string.text_tips_normal,
        R.string.rate_dialog_content2,
        R.string.rate_dialog_content3,
        R.string.rate_dialog_content4
      };

  public static String getMessage(Context context) {
    return getTextByIndex(context, CONTENT_IDS);
  }

  /**
   * A null context gives an empty string. An index outside 0..3, e.g. -1 or 4, falls back to the
   * first entry of the given array.
   */
  private static String getTextByIndex(Context context, int[] textIds) {
    if (context == null) {
      return "";
    }

    int index = OnlineConfig.getInt(KEY_ANDROID_STAR_DIALOG_TEXT);
    LogUtil.d("SpeedTest", "RateDialogTextProvider get index from remote config=" + index);
    if (index < 0 || index >= textIds.length) {
      return context.getString(textIds[0]);
    } else {
      return context.getString(textIds[index]);
    }
  }

  public static String getTitle(Context context) {
    return getTextByIndex(context, TITLE_IDS);
  }
}
