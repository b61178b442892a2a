/*
 * Reports the OS name, model, OS version and language through abstract getters. The static fields
 * are shared by all instances. The nested implementation reads Build and the default Locale on
 * each call and stores the result in the matching static field before returning it.
 */
package com.bravidor.speedtestmaster.utils;

import android.os.Build;

import java.util.Locale;

public abstract class DeviceInfo {

  public static String osname = null;
  public static String model = null;
  public static String osVersion = null;
  public static String language = null;
  public static int lac = 0;

  public abstract String getOsname();

  public abstract String getModel();

  public abstract String getOsversion();

  public abstract String getLanguage();

  public static class DeviceInfoImpl extends DeviceInfo {

    @Override
    public String getOsname() {
      // Uses the static osname when one has been set, otherwise "android". Unlike the other
      // getters, this one never writes its field.
      return (null != osname) ? osname : "android";
    }

    @Override
    public String getModel() {
      // Assigns and returns in one expression, so the field always holds the most recently read
      // value.
      return model = Build.MODEL;
    }

    @Override
    public String getOsversion() {
      return osVersion = Build.VERSION.RELEASE;
    }

    @Override
    public String getLanguage() {
      return language = Locale.getDefault().getLanguage();
    }

  }

}
