/*
 * Writes the library's log lines under one fixed platform tag, with the caller's tag in brackets
 * and the message trimmed. One static level, INFO by default and replaced by init, decides which
 * calls reach the platform log.
 */
package com.yahoo.comet.client;

import android.util.Log;

/**
 * Logging class for Comet client.
 *
 */
public class CometLog {

    public enum LogLevel {
        /**
         * Each level carries the matching android.util.Log priority, where VERBOSE is the lowest
         * number and ERROR the highest.
         */
        ERROR(Log.ERROR), WARN(Log.WARN), INFO(Log.INFO), DEBUG(Log.DEBUG), VERBOSE(Log.VERBOSE);

        private int value;

        LogLevel(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Shared by all callers; a change applies to every later log call.
     */
    private static LogLevel level = LogLevel.INFO;

    public static void setLevel(LogLevel newLevel) {
        level = newLevel;
    }

    public static void error(String tag, String message) {
        // A line is written when its priority is at least the threshold: with level WARN, error
        // and warn print while info, debug and verbose are dropped; a null message is written as
        // empty text.
        if (LogLevel.ERROR.getValue() >= level.getValue()) {
            Log.e("cometclient", "[" + tag + "]: " + ((message == null) ? "" : message.trim()));
        }
    }

    public static void warn(String tag, String message) {
        if (LogLevel.WARN.getValue() >= level.getValue()) {
            Log.w("cometclient", "[" + tag + "]: " + ((message == null) ? "" : message.trim()));
        }
    }

    public static void info(String tag, String message) {
        if (LogLevel.INFO.getValue() >= level.getValue()) {
            Log.i("cometclient", "[" + tag + "]: " + ((message == null) ? "" : message.trim()));
        }
    }

    public static void debug(String tag, String message) {
        if (LogLevel.DEBUG.getValue() >= level.getValue()) {
            Log.d("cometclient", "[" + tag + "]: " + ((message == null) ? "" : message.trim()));
        }
    }

    public static void verbose(String tag, String message) {
        if (LogLevel.VERBOSE.getValue() >= level.getValue()) {
            Log.v("cometclient", "[" + tag + "]: " + ((message == null) ? "" : message.trim()));
        }
    }
}
