package com.miverio.proxylib.util;

import android.util.Log;

/**
 * The one log line every part of the plug-in writes, under a single tag.
 */
public class Debug {
    public static final String TAG = "proxylib";

    public static void Log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
