// Stand-in for logging.core.Logger (no public artifact): the app's static log calls, handed on
// to android.util.Log under the tag "Logger".
package logging.core;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }

    public static void logException(Exception exception) {
        Log.e(TAG, "exception", exception);
    }
}
