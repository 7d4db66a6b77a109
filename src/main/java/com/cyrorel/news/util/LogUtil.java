/*
 * Thin wrappers over android.util.Log at debug and info level; each call checks AppConfig.DEBUG
 * when it runs, and debug, info and log only forward to d or i.
 */
package com.cyrorel.news.util;

import android.util.Log;

import com.cyrorel.news.AppConfig;

/**
 * Log wrappers, silent unless AppConfig.DEBUG is set.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * log writes at debug level, not info.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
