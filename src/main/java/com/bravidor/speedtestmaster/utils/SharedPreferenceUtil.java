/*
 * Reads and writes single boolean, int, long and string values in private SharedPreferences files,
 * looking the file up from the Context on every call. Boolean and int calls come in pairs: one
 * takes a file name, and the other delegates with the default file. Long and string calls always
 * use the default file. Writes go through apply, so they reach memory at once and reach disk
 * later.
 */
package com.bravidor.speedtestmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences by Context and, where given, by file name. Without a file name the values live in the
 * app's "speed_test" file, the one {@link BaseSharedPreferencesUtil} uses.
 */
public final class SharedPreferenceUtil {

    /**
     * Renaming this would point every default-file call at a new, empty file.
     */
    private static final String DEFAULT_FILE = "speed_test";

    private SharedPreferenceUtil() {
    }

    /**
     * MODE_PRIVATE keeps the file to this app, and the framework caches one instance per name, so
     * repeated lookups share state.
     */
    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveBooleanParam(Context context, String key, boolean value) {
        saveBooleanParam(DEFAULT_FILE, context, key, value);
    }

    public static void saveBooleanParam(String file, Context context, String key, boolean value) {
        // apply writes in the background and reports no failure, but a read right after still sees
        // the new value from memory.
        prefs(file, context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanParam(Context context, String key, boolean defaultValue) {
        return getBooleanParam(DEFAULT_FILE, context, key, defaultValue);
    }

    public static boolean getBooleanParam(String file, Context context, String key, boolean defaultValue) {
        // A key stored under another type makes getBoolean throw ClassCastException instead of
        // returning the default.
        return prefs(file, context).getBoolean(key, defaultValue);
    }

    public static void saveIntParam(Context context, String key, int value) {
        saveIntParam(DEFAULT_FILE, context, key, value);
    }

    public static void saveIntParam(String file, Context context, String key, int value) {
        prefs(file, context).edit().putInt(key, value).apply();
    }

    public static int getIntParam(Context context, String key, int defaultValue) {
        return getIntParam(DEFAULT_FILE, context, key, defaultValue);
    }

    public static int getIntParam(String file, Context context, String key, int defaultValue) {
        return prefs(file, context).getInt(key, defaultValue);
    }

    public static void saveLongParam(Context context, String key, long value) {
        prefs(DEFAULT_FILE, context).edit().putLong(key, value).apply();
    }

    /**
     * The caller cannot choose a default here: a missing key reads as 0.
     */
    public static long getLongParam(Context context, String key) {
        return prefs(DEFAULT_FILE, context).getLong(key, 0L);
    }

    public static void saveStringParam(Context context, String key, String value) {
        // Putting a null string removes the key, so a later read returns the caller's default.
        prefs(DEFAULT_FILE, context).edit().putString(key, value).apply();
    }

    public static String getStringParam(Context context, String key, String defaultValue) {
        return prefs(DEFAULT_FILE, context).getString(key, defaultValue);
    }
}
