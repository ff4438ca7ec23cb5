package com.yahoo.uda.yi13n;

import android.util.Log;

/**
 * Console output of the tracker; callers check isConsoleLoggingEnabled before most calls.
 */
final class DebugLog {
    private static final String LOG_TAG = "YI13N";

    private DebugLog() { }

    static void log(String message) {
        Log.d(LOG_TAG, String.valueOf(message));
    }
}
