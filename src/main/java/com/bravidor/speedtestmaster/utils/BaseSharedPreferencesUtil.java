/*
 * Wraps one private SharedPreferences file with typed put/get helpers and Gson-based object and
 * string-list storage. The key constants name the entries it holds. Every write goes through its
 * own editor and commit. The notification checks treat a stored long as a millisecond timestamp
 * and allow one post per calendar day.
 */
package com.bravidor.speedtestmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;

import java.util.ArrayList;
import java.util.List;

public class BaseSharedPreferencesUtil {
  /**
   * This is the name of the preferences file. All helpers read and write only this file.
   */
  private static final String SP_SPEED_TEST = "speed_test";
  public static final String HISTORY_PING_URL_LIST = "history_ping_url_list";
  public static final String TEST_SUCCEED_COUNT = "test_succeed_count";
  public static final String REGULAR_USER = "regular_user";
  // 是否需要显示移动网络网络通知
  public static final String MOBILE_CONNECTED = "mobile_connected";
  // 是否需要显示WiFi连接通知
  public static final String WIFI_CONNECTED = "wifi_connected";
  public static final String REMOTE_TEST_CONFIG = "remote_test_config";
  public static final String USER_ID = "user_id";
  public static final String FAVORITE_MAC_LIST = "favorite_mac_list";
  public static final String TRAFFIC_MONITOR_ENABLE = "traffic_monitor_enable";
  public static final String SPEED_MONITOR_ENABLE = "speed_monitor_enable";
  public static final String LOCALE_LANGUAGE = "locale_language";
  public static final String REQUEST_PERMISSIONS = "request_permissions";
  public static final String UPGRADE_DIALOG = "upgrade_dialog";

  /**
   * The file is looked up on every call through the application singleton, so the application must
   * already be created.
   */
  public static SharedPreferences getSharedPreferences() {
    return SpeedTestApplication.getInstance().getSharedPreferences(SP_SPEED_TEST, Context.MODE_PRIVATE);
  }

  public static String getLocaleLanguage() {
    return getString(LOCALE_LANGUAGE, "");
  }

  /**
   * commit() writes synchronously and returns success, but the result is ignored here. The same
   * holds for the other put methods.
   */
  public static void putFloat(String key, float value) {
    SharedPreferences.Editor editor = getSharedPreferences().edit();
    editor.putFloat(key, value);
    editor.commit();
  }

  public static void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = getSharedPreferences().edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public static void putString(String key, String value) {
    SharedPreferences.Editor editor = getSharedPreferences().edit();
    editor.putString(key, value);
    editor.commit();
  }

  public static void putLong(String key, long value) {
    SharedPreferences.Editor editor = getSharedPreferences().edit();
    editor.putLong(key, value);
    editor.commit();
  }

  public static float getFloat(String key, float defaultValue) {
    return getSharedPreferences().getFloat(key, defaultValue);
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    return getSharedPreferences().getBoolean(key, defaultValue);
  }

  public static String getString(String key, String defaultValue) {
    // If the preferences are null this returns "" rather than defaultValue. getObject and getList
    // treat that the same as a missing entry.
    if (getSharedPreferences() != null) {
      return getSharedPreferences().getString(key, defaultValue);
    }
    return "";
  }

  public static long getLong(String key, long defaultValue) {
    return getSharedPreferences().getLong(key, defaultValue);
  }

  public static boolean contains(String key) {
    return getSharedPreferences().contains(key);
  }

  /**
   * Stores the object as JSON text. Serialization errors are printed and nothing is written.
   */
  public static <T> void setObject(String key, T t) {
    try {
      putString(key, new Gson().toJson(t));
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * Returns null when the key is missing or empty. Gson parse errors in the stored text reach the
   * caller.
   */
  public static <T> T getObject(String key, Class<T> clazz) {
    T t = null;
    final String value = getString(key, null);
    if (!TextUtils.isEmpty(value)) {
      t = new Gson().fromJson(value, clazz);
    }
    return t;
  }

  public static void setList(String key, List<String> urlList) {
    try {
      putString(key, new Gson().toJson(urlList));
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * Always returns a new mutable list. It is empty when the key is missing, empty, or holds JSON
   * that parses to null or an empty list.
   */
  public static List<String> getList(String key) {
    List<String> urlList = new ArrayList<>();
    final String value = getString(key, null);
    if (!TextUtils.isEmpty(value)) {
      List<String> urlList2 = new Gson().fromJson(value, new TypeToken<List<String>>() {
      }.getType());
      if (!CollectionUtils.isEmpty(urlList2)) {
        urlList.addAll(urlList2);
      }
    }
    return urlList;
  }

  public static long readUserId() {
    // An unset id reads as 0.
    return getLong(USER_ID, 0);
  }

  public static boolean isRegularUser() {
    return getBoolean(REGULAR_USER, false);
  }

  /**
   * The stored value is the last posting time in epoch milliseconds. A missing entry reads as 0,
   * which is not today, so the first check returns true.
   */
  public static boolean isPostMobileConnectedNotification() {
    long lastTime = getLong(MOBILE_CONNECTED, 0);
    return !DateUtils.isToday(lastTime);
  }

  public static boolean isPostWifiConnectedNotification() {
    long lastTime = getLong(WIFI_CONNECTED, 0);
    return !DateUtils.isToday(lastTime);
  }


}
