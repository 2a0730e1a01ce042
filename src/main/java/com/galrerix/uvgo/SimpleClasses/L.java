/*
 * Writes error, info and warning lines to Android's Log, so all of the app's output can be
 * filtered by one name.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.util.Log;

/**
 * Logging under one tag.
 */
public class L {

    private static final String TAG = "uvgo";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
