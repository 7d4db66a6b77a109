/*
 * Reads, writes and removes strings in the default shared preferences of the given context,
 * fetched again on every call; nothing is cached here.
 */
package com.cyrorel.news.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values in the default shared preferences.
 */
public class PreferenceUtils {

    /**
     * null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the next getString sees the new value at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
