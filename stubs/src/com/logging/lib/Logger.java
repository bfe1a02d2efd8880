/* Stand-in for the logging library com.logging.lib (no registry serves it): the members the app calls.
 * Writes to android.util.Log. */
package com.logging.lib;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logFormat(String format, Object[] args) {
        Log.d(TAG, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }
}
