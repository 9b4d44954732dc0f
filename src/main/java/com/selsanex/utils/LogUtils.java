/*
 * Sends debug messages, with or without a throwable, to the Android log under one shared tag.
 */
package com.selsanex.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "BCApi";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }
}
