/*
 * Writes debug-level messages under the single tag, and a null message is logged as "null".
 */
package com.logging.core;

import android.util.Log;

/**
 * The base library's log: one tag for the whole app.
 */
public class Logger {
    public static final String TAG = "cupad";

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
