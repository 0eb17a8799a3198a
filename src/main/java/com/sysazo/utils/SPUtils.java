package com.sysazo.utils;

import android.content.SharedPreferences;

import app.prefs.ApiPrefs;

/** The app's settings store: the SharedPreferences file of ApiPrefs. */
public class SPUtils {
    private static SharedPreferences prefs() {
        return ApiPrefs.getInstance().getPrefs();
    }

    public static void put(String key, boolean value) {
        // apply makes the value readable at once and writes the file in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // A key stored with another type throws ClassCastException, in every getter.
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key) {
        // A missing key gives "", not null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key) {
        // A missing key gives 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * Removes one key; the rest of the file stays.
     */
    public static void clear(String key) {
        prefs().edit().remove(key).apply();
    }
}
