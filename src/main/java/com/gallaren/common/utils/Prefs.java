package com.gallaren.common.utils;

import com.gallaren.common.util.SharedPrefs;

/**
 * SharedPrefs (the default preferences) under the name the ad screen and the tourist dialog use,
 * with their get/put forms.
 */
public class Prefs extends SharedPrefs {

    public static String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        saveString(key, value);
    }

    public static void put(String key, boolean value) {
        saveBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        saveBoolean(key, value);
    }
}
