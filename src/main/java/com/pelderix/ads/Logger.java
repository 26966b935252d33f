package com.pelderix.ads;

import android.util.Log;

/**
 * The SDK's log. Every name the code calls (e, log, debug, error) writes to the same tag.
 */
public class Logger {
    static final String TAG = "adt_ads";

    public static void e(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable error) {
        Log.d(TAG, String.valueOf(msg), error);
    }

    public static void log(String msg) {
        e(msg);
    }

    public static void log(String msg, Throwable error) {
        e(msg, error);
    }

    public static void debug(String msg) {
        e(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable error) {
        Log.e(TAG, String.valueOf(msg), error);
    }
}
