package com.pelderix.ads;

import android.util.Log;

/**
 * The SDK's log. e writes debug lines and error writes error lines, both under one tag.
 */
public class Logger {
    static final String TAG = "adt_ads";

    /**
     * Debug level, so these lines drop out wherever debug logs are filtered. String.valueOf keeps
     * a null message from reaching Log.
     */
    public static void e(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable error) {
        Log.d(TAG, String.valueOf(msg), error);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable error) {
        Log.e(TAG, String.valueOf(msg), error);
    }
}
