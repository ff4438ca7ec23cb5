package com.yahoo.mobile.client.android.yvideosdk.videoads.utils;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;

/**
 * Utility class to perform appropriate logging
 */
public class YLog {

    /**
     * Log message to indicate Yahoo-specific SDK.
     */
    private static final String INITIAL_MESSAGE = "[YMA:1.0] ";

    /**
     * Current logging level.
     */
    private static int level = Log.INFO;

    /**
     * Send a debug message to log.
     *
     * @param tag              Identifier for log message.
     * @param msg              Debug message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     */
    public static void d(String tag, String msg, Constants.LogSensitivity currentSensitive) {
        // A message is written only when its sensitivity sorts at or before the current one in
        // enum order and its level passes isLoggable. The thread name is added only when the
        // current sensitivity is YAHOO_SENSITIVE.
        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.DEBUG)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.d(tag, getMessage(msg, getThreadName()));
                } else {
                    Log.d(tag, getMessage(msg, null));
                }
            }
        }
    }

    /**
     * Send a debug message to the log with a throwable.
     *
     * @param tag              Identifier for messasge.
     * @param msg              Debug message to send.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     * @param throwable        Throwable captured.
     */
    public static void d(String tag, String msg, Constants.LogSensitivity currentSensitive, Exception throwable) {
        // The throwable must not be null. Its full stack trace goes into the message text, while
        // only its cause is passed as Android's throwable argument.
        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.DEBUG)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.d(tag, getMessageWithException(msg, throwable, getThreadName().replaceAll(" ", "")), throwable.getCause());
                } else {
                    Log.d(tag, getMessageWithException(msg, throwable, null), throwable.getCause());
                }
            }
        }
    }

    /**
     * Send a warning message to log.
     *
     * @param tag              Identifier for message.
     * @param msg              Warning message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     */
    public static void w(String tag, String msg, Constants.LogSensitivity currentSensitive) {

        // Same gating as d: sensitivity first, then level, with the thread name only under
        // YAHOO_SENSITIVE.
        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.WARN)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.w(tag, getMessage(msg, getThreadName()));
                } else {
                    Log.w(tag, getMessage(msg, null));
                }
            }
        }
    }

    /**
     * Send warning message to log with a throwable.
     *
     * @param tag              Identifier for message.
     * @param msg              Warning message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     * @param throwable        Throwable captured.
     */
    public static void w(String tag, String msg, Constants.LogSensitivity currentSensitive, Exception throwable) {

        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.WARN)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.w(tag, getMessageWithException(msg, throwable, getThreadName()), throwable.getCause());
                } else {
                    Log.w(tag, getMessageWithException(msg, throwable, null), throwable.getCause());
                }
            }
        }
    }

    /**
     * Send a error message to log.
     *
     * @param tag              Identifier for message .
     * @param msg              Error message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     */
    public static void e(String tag, String msg, Constants.LogSensitivity currentSensitive) {

        // Errors pass the same sensitivity check, so a message tagged later than the current
        // sensitivity is dropped even at ERROR level.
        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.ERROR)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.e(tag, getMessage(msg, getThreadName()));
                } else {
                    Log.e(tag, getMessage(msg, null));
                }
            }
        }
    }

    /**
     * Send a error message to log with a throwable.
     *
     * @param tag              Identifier for message.
     * @param msg              Error message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     * @param throwable        Throwable captured.
     */
    public static void e(String tag, String msg, Constants.LogSensitivity currentSensitive, Exception throwable) {

        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.ERROR)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.e(tag, getMessageWithException(msg, throwable, getThreadName()), throwable.getCause());
                } else {
                    Log.e(tag, getMessageWithException(msg, throwable, null), throwable.getCause());
                }
            }
        }
    }

    /**
     * Send a info message to log.
     *
     * @param tag              Identifier for message.
     * @param msg              Info message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     */
    public static void i(String tag, String msg, Constants.LogSensitivity currentSensitive) {

        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.INFO)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.i(tag, getMessage(msg, getThreadName()));
                } else {
                    Log.i(tag, getMessage(msg, null));
                }
            }
        }
    }

    /**
     * Send a info message to log with a throwable.
     *
     * @param tag              Identifier for message.
     * @param msg              Info message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     * @param throwable        Throwable captured.
     */
    public static void i(String tag, String msg, Constants.LogSensitivity currentSensitive, Exception throwable) {

        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.INFO)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.i(tag, getMessageWithException(msg, throwable, getThreadName()), throwable.getCause());
                } else {
                    Log.i(tag, getMessageWithException(msg, throwable, null), throwable.getCause());
                }
            }
        }
    }

    /**
     * Send a verbose message to log.
     *
     * @param tag              Identifier for message.
     * @param msg              Verbose message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     */
    public static void v(String tag, String msg, Constants.LogSensitivity currentSensitive) {

        // Verbose is the lowest priority, so it is written only after setLevel(Log.VERBOSE).
        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.VERBOSE)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.v(tag, getMessage(msg, getThreadName()));
                } else {
                    Log.v(tag, getMessage(msg, null));
                }
            }
        }
    }

    /**
     * Send a verbose message to log with a throwable.
     *
     * @param tag              Identifier for message.
     * @param msg              Verbose message to log.
     * @param currentSensitive Sensitivity level for message to validate against current level.
     * @param throwable        Throwable captured.
     */
    public static void v(String tag, String msg, Constants.LogSensitivity currentSensitive, Exception throwable) {

        if (currentSensitive.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0) {
            if (isLoggable(Log.VERBOSE)) {
                if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                    Log.v(tag, getMessageWithException(msg, throwable, getThreadName()), throwable.getCause());
                } else {
                    Log.v(tag, getMessageWithException(msg, throwable, null), throwable.getCause());
                }
            }
        }
    }

    /**
     * Set logging level after a check on the passed in log level.
     *
     * @param logLevel Log level to set.
     */
    public static void setLevel(int logLevel) {
        // Values outside Android's defined priorities fall back to INFO, so level always holds one
        // of them.
        if (logLevel != Log.ASSERT
                && logLevel != Log.ERROR
                && logLevel != Log.WARN
                && logLevel != Log.INFO
                && logLevel != Log.VERBOSE
                && logLevel != Log.DEBUG) {
            // If log level doesn't match any of the above, use default
            logLevel = Log.INFO;
        }
        level = logLevel;
    }

    /**
     * Check to see if we're currently logging using an appropriate level.
     *
     * @param logLevel Log level to compare potentially log that will occur.
     * @return Boolean for whether or not the passed in logLevel is suitable for logging.
     */
    public static boolean isLoggable(int logLevel) {
        // Android priorities rise from VERBOSE 2 through DEBUG 3, INFO 4, WARN 5 and ERROR 6 to
        // ASSERT 7. With the default INFO, i, w and e are written while d and v are dropped.
        // Setting ASSERT drops all of them.
        return level <= logLevel;
    }

    /**
     * Format message passed in using initial message.
     *
     * @param msg Message to format.
     * @return Formatted message prepended with an initial message.
     */
    private static String getMessage(String msg, String threadName) {
        // With a thread name: "[YMA:1.0] [main] ready"; without one: "[YMA:1.0] ready".
        return threadName == null ? INITIAL_MESSAGE + msg : INITIAL_MESSAGE + "[" + threadName + "] " + msg;
    }

    private static String getThreadName() {
        String callingThread = Thread.currentThread().getName();
        // Spaces are removed so the bracketed name is one token; "AsyncTask #1" becomes
        // "AsyncTask#1".
        return callingThread.replaceAll(" ", "");
    }

    /**
     * Format message passed in using initial message and appending throwable to message.
     *
     * @param msg       Message to format.
     * @param throwable Throwable captured.
     * @return Formatted message with throwable prepended with an initial message.
     */
    private static String getMessageWithException(String msg, Exception throwable, String threadName) {
        // Log.getStackTraceString returns the whole trace, including causes, and it is appended
        // after a newline.
        return threadName == null ? INITIAL_MESSAGE  + msg + "\n" + Log.getStackTraceString(throwable) : INITIAL_MESSAGE +"[" + threadName + "] " + msg + "\n"
                + Log.getStackTraceString(throwable);
    }

}
