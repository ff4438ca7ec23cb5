/*
 * Sends crash manager log text through one priority filter under the fixed tag YCrashManager. Each
 * public method compares its level with sPriority and hands a template to emit. emit formats the
 * text and calls a println found by reflection on com.yahoo.mobile.client.share.logging.Log. It
 * falls back to android.util.Log when that method is absent or the call throws an access or
 * invocation error.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IllegalFormatException;
import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class Log {

    public static final boolean DEV_LOGGING = false;
    private static final String TAG = "YCrashManager";
    /**
     * A call logs only when its level is at least this value: with the default INFO (4), debug (3)
     * is dropped, and ASSERT (7) or higher silences every method here.
     */
    private static int sPriority = android.util.Log.INFO;

    public static void setPriority(int priority) {
        sPriority = priority;
    }

    public static void v(String tag, String message) {
        // For example, v("Net", "up") logs "[Net] up".
        verbose("[%s] %s", tag, message);
    }

    public static void d(String tag, String message) {
        debug("[%s] %s", tag, message);
    }

    public static void i(String tag, String message) {
        info("[%s] %s", tag, message);
    }

    public static void w(String tag, String message) {
        warn("[%s] %s", tag, message);
    }

    public static void e(String tag, String message) {
        error("[%s] %s", tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        // Checked before error's own check so that the stack trace string is built only when it
        // will be logged.
        if (sPriority <= android.util.Log.ERROR) {
            error("[%s] %s:\n%s", tag, message, android.util.Log.getStackTraceString(e));
        }
    }

    public static void verbose(String template, Object... args) {
        if (sPriority <= android.util.Log.VERBOSE) {
            emit(android.util.Log.VERBOSE, template, args);
        }
    }

    public static void debug(String template, Object... args) {
        if (sPriority <= android.util.Log.DEBUG) {
            emit(android.util.Log.DEBUG, template, args);
        }
    }

    public static void info(String template, Object... args) {
        if (sPriority <= android.util.Log.INFO) {
            emit(android.util.Log.INFO, template, args);
        }
    }

    public static void warn(String template, Object... args) {
        if (sPriority <= android.util.Log.WARN) {
            emit(android.util.Log.WARN, template, args);
        }
    }

    public static void error(String template, Object... args) {
        if (sPriority <= android.util.Log.ERROR) {
            emit(android.util.Log.ERROR, template, args);
        }
    }

    public static void exception(Throwable throwable, String template, Object... args) {
        if (sPriority <= android.util.Log.ERROR) {
            // The formatted caller text is passed as an argument here, not as a template, so any
            // percent signs in it are not parsed a second time.
            emit(android.util.Log.ERROR,
                 "%s %s:\n%s", throwable.getClass().getSimpleName(),
                 format(template, args),
                 android.util.Log.getStackTraceString(throwable));
        }
    }

    private static Method getYahooPrintln() {
        Method method;
        try {
            method =
                    Class.forName("com.yahoo.mobile.client.share.logging.Log").getMethod("println",
                                                                                         Integer.TYPE,
                                                                                         String.class,
                                                                                         String.class);
        } catch (ClassNotFoundException e) {
            method = null;
        } catch (NoSuchMethodException e) {
            method = null;
        }
        return method;
    }

    /**
     * Locale.US keeps number formatting independent of the device locale. A template that does not
     * match its arguments yields a message quoting the template plus the exception trace instead
     * of throwing.
     */
    private static String format(String template, Object... args) {
        String string;
        try {
            string = String.format(Locale.US, template, args);
        } catch (IllegalFormatException e) {
            string = "Illegal format: '" + template + "'" + ":\n" + android.util.Log.getStackTraceString(e);
        }
        return string;
    }

    private static class MethodHolder {
        /**
         * Class initialization resolves this once, on the first emit; null means the platform log
         * is used.
         */
        private static final Method println = getYahooPrintln();
    }

    private static void emit(int priority, String template, Object... args) {
        String string = format(template, args);
        if (null != MethodHolder.println) {
            // The method is static, so the receiver is null; a successful call returns early and
            // skips the console write.
            try {
                //noinspection ConstantConditions
                MethodHolder.println.invoke(null, priority, TAG, string);
                return;
            } catch (IllegalAccessException e) {
                // log to console
            } catch (InvocationTargetException e) {
                // log to console
            }
        }
        android.util.Log.println(priority, TAG, string);
    }
}
