package com.valrotec.utils;

import android.util.Log;

/**
 * Logs a message under one tag.
 */
public class LogUtil {

    private static final String TAG = "VIVO";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
