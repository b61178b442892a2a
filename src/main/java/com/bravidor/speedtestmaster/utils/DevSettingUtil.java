/*
 * Two static entry points that take a Context and have empty bodies, so calling them has no
 * effect.
 */
package com.bravidor.speedtestmaster.utils;

import android.content.Context;

public class DevSettingUtil {

  public static void testAppLovin(Context context) {
  }

  public static void launchMediationTestSuite(Context context) {
  }
}
