/*
 * Wraps android.util.Log: log and print write debug messages under the fixed tag, while debug,
 * info and error take the caller's tag.
 */
package support.logging.core;

import android.util.Log;

/**
 * The app's log, by level. The one-argument forms use the app's tag.
 */
public class LogUtil {
    private static final String TAG = "cupad";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void print(String message) {
        log(message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
