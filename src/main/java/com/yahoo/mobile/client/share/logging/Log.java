package com.yahoo.mobile.client.share.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
  * Wrapper/help class for logging with better Prefixing.
  *
  * Note: For thread-safe file logging to work, we can no longer use multiple processes.
  *       The synchronized(){} keyword works on Objects, and Classes in the same Process.
  *
  */
@SuppressWarnings("deprecation")
public class Log {

    /**
     * java.util.logging.FileHandler creates this lock file next to the log file. It is deleted
     * when creating the handler fails.
     */
    private static final String LOCK_FILE_EXTENSION = ".lck";
    public static final String LOG_FILE_EXTENSION = ".log";
    public static final String PREFS_ID_DEBUG_LOGS = "pref_DebugLogs";
    private static final String TAG = "Log";
    private static Context sAppContext;

    /**
     * Show all log entries
     */
    public static final int ALL = 0;

    /**
     * Show only 'verbose' or higher logs.
     */
    public static final int VERBOSE = 2;

    /**
     * Show only 'debug' or higher logs.
     */
    public static final int DEBUG = 3;

    /**
     * Show only 'info' or higher logs.
     */
    public static final int INFO = 4;

    /**
     * Show only 'warn' or higher logs.
     */
    public static final int WARN = 5;

    /**
     * Show only 'error' or higher logs.
     */
    public static final int ERROR = 6;

    /**
     * Show only 'assert' or higher logs.
     */
    public static final int ASSERT = 7;

    private static boolean sFileLoggingEnabled;
    /**
     * FileHandler size limit in bytes. It is used only when Initialize cannot read resources;
     * otherwise LOG_FILE_MAX_SIZE replaces it.
     */
    private static int sLogFileSize = 250000;
    /**
     * With a count of 1 and no %g in the path, FileHandler keeps a single file with no numbered
     * generations.
     */
    private static final int MAX_LOGS = 1;
    private static String sAppId = "com.yahoo.yapps.log";
    private static boolean mAppend = true;
    private static File sLogFileDirectory;
    private static LoggingFIFOBuffer sLogBuffer;
    /**
     * Created lazily inside the FILE_LOGGING lock on the first file write. It stays null if
     * creation fails, so the next message tries again.
     */
    private static volatile FileHandler sLogFile;
    /**
     * Guards creating and writing sLogFile. It only serializes threads within one process.
     */
    private static Object FILE_LOGGING = new Object();

    /**
     * Flag for whether to also log Thread ID and currentThread().getName() string. Defaults to false.
     */
    private static boolean sShowThreadInfo = false;

    static {
        sFileLoggingEnabled = false;
        sLogFileDirectory = null;
        sLogBuffer = null;
        sLogFile = null;
    }

    /**
     * Log level, from 0 ({@link #ALL}) to 7 ({@link #ASSERT}).
     * Use {@link #setLogLevel} to change it, {@link #initFileLogging} to enable file logging
     * and {@link #showThreadInfo} to turn on thread info logging.
     * Defaults to {@link #WARN}.
     */
    public static int sLogLevel = WARN;

    /**
     * Kept in a static final field because SharedPreferences holds its listeners only weakly; a
     * listener without a strong reference would stop getting callbacks.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener PREFS_LISTENER = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                String key) {
            if (!Util.isEmpty(key) && PREFS_ID_DEBUG_LOGS.equals(key) && sharedPreferences != null) {
                initLogLevelFromSharedPrefs(sharedPreferences);
                if (sLogLevel <= Log.DEBUG) {
                    d(TAG, "NEW LOG LEVEL = " + sLogLevel);
                }
            }
        }
    };

    /**
     * The preference is stored as a string. A missing key counts as "false", which falls back to
     * the resource level.
     */
    private static void initLogLevelFromSharedPrefs(SharedPreferences sharedPreferences) {
        refreshStaticLogLevel(sharedPreferences.getString(PREFS_ID_DEBUG_LOGS, Boolean.toString(false /*defaults to OFF*/)));
    }

    /**
     * Boolean.valueOf gives true only for "true", ignoring case; null or any other text counts as
     * false. "true" forces DEBUG (3), which shows DEBUG and higher levels but not VERBOSE. Needs
     * sAppContext, so it must run after Initialize has set it.
     */
    private static void refreshStaticLogLevel(final String strDebug) {
        boolean debug = Boolean.valueOf(strDebug);
        if (debug) {
            sLogLevel = DEBUG;
        } else {
            Resources res = sAppContext.getResources();
            if (res != null) {
                sLogLevel = res.getInteger(R.integer.DEBUG_LEVEL);
            }
        }
    }

    /**
     * Call once with a non-null context before logging. The order matters: sAppContext must be set
     * before the preferences are read, and a "true" debug preference overrides the resource level.
     * Each call wraps the current default uncaught exception handler again.
     */
    public static void Initialize(final Context context) {
    	sAppContext = context.getApplicationContext();
    	sAppId = sAppContext.getPackageName();
        Resources res = sAppContext.getResources();
        if (res != null) {
    	    // The buffer capacity comes from the same resource as the file size limit.
    	    sLogBuffer = new LoggingFIFOBuffer(res.getInteger(R.integer.LOG_FILE_MAX_SIZE));
    	    sLogLevel = res.getInteger(R.integer.DEBUG_LEVEL);
    	    sFileLoggingEnabled = res.getBoolean(R.bool.FILE_LOGGING_ENABLED);
    	    sLogFileSize = res.getInteger(R.integer.LOG_FILE_MAX_SIZE);
        } else {
            sLogBuffer = new LoggingFIFOBuffer(sLogFileSize);
            // Without resources, only ERROR and higher are logged, and file logging stays off.
            sLogLevel = Log.ERROR;
        }
    	// register listener
        SharedPreferences sharedPrefs = sAppContext.getSharedPreferences(Util.getSharedPrefsId(sAppContext), Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            sharedPrefs.registerOnSharedPreferenceChangeListener(PREFS_LISTENER);
            initLogLevelFromSharedPrefs(sharedPrefs);
        }
        // The previous handler is captured so that, after the crash is logged, it still gets the
        // exception.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable t) {
                // wtf ignores the log level, so every crash reaches the buffer and, if enabled,
                // the log file. DebugHelperBase later reads that file back.
                wtf(thread.getName() + "-" + thread.getId(), "UNCAUGHT EXCEPTION", t);
                oldHandler.uncaughtException(thread, t);
            }
        });
    	if (sLogLevel <= DEBUG) {
    	    d(TAG, "Initialize: sLogLevel=" + sLogLevel);
    	}
    }

    /**
     * Gets the current log level.
     * See constants in {@link android.util.Log}.
     * @return the current log level
     */
    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * Sets the log level.
     * Messages at this level or higher will be logged.
     * 'WARN' (5) by default.
     * @param logLevel set the current log level
     */
    public static void setLogLevel(final int logLevel) {
        // No range check; any int is accepted. Values below VERBOSE show everything, and values
        // above ASSERT hide everything except wtf and println.
        sLogLevel = logLevel;
    }

    /**
     * Defaults to false.
     * @param show show thread ID and Name with each log
     */
    public static void showThreadInfo(final boolean show) {
        sShowThreadInfo = show;
    }

    /**
     * Sets the log directory to the app's files directory, so that logs can be written to and read from files.
     *
     * @param context context used to find the files directory
     */
    public static void initFileLogging(Context context) {
        // The first non-null context wins, and later calls never move the directory. File logging
        // also needs FILE_LOGGING_ENABLED from the resources.
        if (context != null && sLogFileDirectory == null) {
            sLogFileDirectory = context.getFilesDir();
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(final String tag, final String msg) {
        // Rule shared by all level methods: a message is logged when sLogLevel <= its level. At
        // WARN (5), for example, w and e pass while v, d and i are dropped.
        if (sLogLevel <= VERBOSE) {
        	output(VERBOSE, tag, msg);
        }
    }

    /**
     * @return the log buffer
     */
    public static LoggingFIFOBuffer getLogBuffer() {
        // Null until Initialize has run.
        return sLogBuffer;
    }

    /**
     * @return the log file directory
     */
    public static File getLogFileDirectory() {
        // Null until initFileLogging has run.
        return sLogFileDirectory;
    }

    /**
     * Send a {@link #VERBOSE} log message.
     * 
     * Note: If the log level is above this message's level the logging methods return asap.
     * For production, that means that you should set the throwable to null to limit unneeded processing.
     * 
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static void v(final String tag, final Throwable tr) {
        if (sLogLevel <= VERBOSE) {
        	v(tag, android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void v(final String tag, final String msg, final Throwable tr) {
        if (sLogLevel <= VERBOSE) {
        	v(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(final String tag, final String msg) {
        if (sLogLevel <= DEBUG) {
        	output(DEBUG, tag, msg);
        }
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * Note: If the log level is above this message's level the logging methods return asap.
     * For production, that means that you should set the throwable to null to limit unneeded processing.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static void d(final String tag, final Throwable tr) {
        if (sLogLevel <= DEBUG) {
        	d(tag, android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void d(final String tag, final String msg, final Throwable tr) {
        if (sLogLevel <= DEBUG) {
        	d(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #INFO} log message.
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(final String tag, final String msg) {
        if (sLogLevel <= INFO) {
        	output(INFO, tag, msg);
        }
    }

    /**
     * Send a {@link #INFO} log message.
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static void i(final String tag, final Throwable tr) {
        if (sLogLevel <= INFO) {
        	i(tag, android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #INFO} log message.
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void i(final String tag, final String msg, final Throwable tr) {
        if (sLogLevel <= INFO) {
        	i(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #WARN} log message.
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(final String tag, final String msg) {
        if (sLogLevel <= WARN) {
        	output(WARN, tag, msg);
        }
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * Note: If the log level is above this message's level the logging methods return asap.
     * For production, that means that you should set the throwable to null to limit unneeded processing.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static void w(final String tag, final Throwable tr) {
        if (sLogLevel <= WARN) {
        	w(tag, android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void w(final String tag, final String msg, final Throwable tr) {
        if (sLogLevel <= WARN) {
        	w(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #ERROR} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(final String tag, final String msg) {
        if (sLogLevel <= ERROR) {
        	output(ERROR, tag, msg);
        }
    }

    /**
     * Send a {@link #ERROR} log message.
     *
     * Note: If the log level is above this message's level the logging methods return asap.
     * For production, that means that you should set the throwable to null to limit unneeded processing.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static void e(final String tag, final Throwable tr) {
        if (sLogLevel <= ERROR) {
        	e(tag, android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #ERROR} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void e(final String tag, final String msg, final Throwable tr) {
        if (sLogLevel <= ERROR) {
        	e(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * Send a {@link #ERROR} level log message, regardless of the current log level.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void wtf(final String tag, final String msg) {
        // Unlike e(), this never checks sLogLevel.
        output(ERROR, tag, msg);
    }

    /**
     * Send a {@link #ERROR} level log message, regardless of the current log level.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static void wtf(final String tag, final Throwable tr) {
    	wtf(tag, android.util.Log.getStackTraceString(tr));
    }

    /**
     * Send a {@link #ERROR} level log message, regardless of the current log level.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void wtf(final String tag, final String msg, final Throwable tr) {
    	wtf(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    /**
     * Sends a log message at the given priority, regardless of the current log level.
     *
     * @param priority check static constants in {@link android.util.Log}
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int println(int priority, String tag, String msg) {
        // Skips the level check. A priority outside the known constants still reaches logcat, but
        // is stored as 'N' in the buffer and the file.
        return output(priority, tag, msg);
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void d(String tag, Object... msg) {
        // The level is checked before buildString, so skipped calls never pay for concatenation.
        if (sLogLevel <= DEBUG) {
            Log.d(tag, buildString(msg));
        }
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void d(String tag, Throwable tr, Object... msg) {
        if (sLogLevel <= DEBUG) {
            Log.d(tag, buildString(msg), tr);
        }
    }

    /**
     * Send a {@link #INFO} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void i(String tag, Object... msg) {
        if (sLogLevel <= INFO) {
            Log.i(tag, buildString(msg));
        }
    }

    /**
     * Send a {@link #INFO} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void i(String tag, Throwable tr, Object... msg) {
        if (sLogLevel <= INFO) {
            Log.i(tag, buildString(msg), tr);
        }
    }

    /**
     * Send a {@link #ERROR} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void e(String tag, Object... msg) {
        if (sLogLevel <= ERROR) {
            Log.e(tag, buildString(msg));
        }
    }

    /**
     * Send a {@link #ERROR} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void e(String tag, Throwable tr, Object... msg) {
        if (sLogLevel <= ERROR) {
            Log.e(tag, buildString(msg), tr);
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void v(String tag, Object... msg) {
        if (sLogLevel <= VERBOSE) {
            Log.v(tag, buildString(msg));
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void v(String tag, Throwable tr, Object... msg) {
        if (sLogLevel <= VERBOSE) {
            Log.v(tag, buildString(msg), tr);
        }
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void w(String tag, Object... msg) {
        if (sLogLevel <= WARN) {
            Log.w(tag, buildString(msg));
        }
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * Note: If the log level is above this message's level the logging methods do nothing.
     * For production, that means that avoid making string concatenation functions (e.g. +) to limit unneeded processing.
     * You may want to consider using efficient string formatting via {@link String#format(String, Object...)} instead.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static void w(String tag, Throwable tr, Object... msg) {
        if (sLogLevel <= WARN) {
            Log.w(tag, buildString(msg), tr);
        }
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     */
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Checks to see whether or not a log for the specified tag is loggable at the specified level.
     *
     * The default level of any tag is set to INFO.
     * This means that any level above and including INFO will be logged.
     * Before you make any calls to a logging method you should check to see if your tag should be logged.
     *
     * You can change the default level by setting a system property:
     *       'setprop log.tag.<YOUR_LOG_TAG> <LEVEL>'
     * Now the call to 'isLoggable' will return true for the specified tag at the specified level and above.
     * You can also create a local.prop file that with the following in it:
     *       'log.tag.<YOUR_LOG_TAG>=<LEVEL>'
     * and place that in /data/local.prop.
     *
     * For release, use 'w', 'e', & 'wtf' instead.
     *
     * @param tag The tag to check.
     * @param level The level to check.
     * @return Whether or not that this is allowed to be logged.
     */
    public static boolean isLoggable(String tag, int level) {
        return android.util.Log.isLoggable(tag, level);
    }

    /**
     * Prepares a log message to be logged at the specified priority.
     *
     * @param priority check static constants in {@link android.util.Log}
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The messages you would like logged.
     */
    @Deprecated
    public static int println(int priority, String tag, Object... msg) {
        return Log.println(priority, tag, buildString(msg));
    }

    /**
     * Builds the log string from the provided objects.
     *
     * @param msg Objects that will be appended to the log string.
     * @return the built log string
     */
    private static String buildString(Object[] msg) {
		// Joins the parts with no separator; for example, ("a", 1, null) gives "a1null".
		StringBuilder builder = new StringBuilder();
		if (sShowThreadInfo) {
            builder.append(Thread.currentThread().getId()).append(',').append(Thread.currentThread().getName()).append(' ');
        }
		if (msg != null) {
		    for (int i = 0; i < msg.length; i++) {
		        builder.append(msg[i] != null ? msg[i].toString() : "null");
		    }
		}
		return builder.toString();
	}

    /**
     * Logs a message to the in-memory buffer, logcat and, if enabled, the log file.
     */
    private static int output(int priority, String tag, String msg) {
        // Client wants persistence, so save to log buffer
        inMemoryLogging(priority, tag, msg);
        // The buffer has already received the message without the thread prefix. msg must not be
        // null, since its length is read here. The extra 20 characters leave room for the thread
        // prefix.
        StringBuilder builder = new StringBuilder(20 + msg.length());
        if (sShowThreadInfo) {
            builder.append(Thread.currentThread().getId()).append(',').append(Thread.currentThread().getName()).append(' ');
        }
        builder.append(msg);
        // File logging needs both the FILE_LOGGING_ENABLED resource and a directory from
        // initFileLogging.
        if (sFileLoggingEnabled && sLogFileDirectory != null) {
            // also write the message to the log file
            synchronized (FILE_LOGGING) {
                if (sLogFile == null) {
                    try {
                        StringBuilder filePath = new StringBuilder(sLogFileDirectory.getAbsolutePath());
                        filePath.append(File.separatorChar);
                        filePath.append(sAppId);
                        filePath.append(LOG_FILE_EXTENSION);
                        String filePathString = filePath.toString();
                        // With append set to true, the file keeps earlier content across restarts,
                        // so a crash logged before a relaunch can still be read back.
                        sLogFile = new FileHandler(filePathString, sLogFileSize, MAX_LOGS, mAppend);
                        sLogFile.setLevel(Level.ALL);
                        sLogFile.setFormatter(new LogTimestampFormatter());
                    } catch (IOException e) {
                        android.util.Log.e(TAG, "Failed to create log output file", e);
                        // delete lock file if any
                        StringBuilder lckfilePath = new StringBuilder(sLogFileDirectory.getAbsolutePath());
                        lckfilePath.append(File.separatorChar);
                        lckfilePath.append(sAppId);
                        lckfilePath.append(LOG_FILE_EXTENSION);
                        lckfilePath.append(LOCK_FILE_EXTENSION);
                        String lckFilePathString = lckfilePath.toString();
                        File lckFile = new File(lckFilePathString);
                        if (lckFile != null) {
                            lckFile.delete();
                        }
                        sLogFile = null;
                    }
                }
                if (sLogFile != null) {
                    char priorityChar = getLogLevelChar(priority);
                    // The file line carries a priority letter and the tag, but not the thread
                    // prefix; for example "E/Net: timeout". The formatter adds the thread ID and
                    // time.
                    sLogFile.publish(new LogRecord(Level.ALL, new StringBuilder().append(priorityChar).append('/').append(tag).append(": ").append(msg).toString()));
                    // Flushed after every record so the line is already on disk if the process
                    // dies right after.
                    sLogFile.flush();
                }
            }

        }
        String logMsg = builder.toString();
        // Returns the android.util.Log result, which println passes back to its callers.
        switch (priority) {
            case DEBUG:
                return android.util.Log.d(tag, logMsg);
            case INFO:
                return android.util.Log.i(tag, logMsg);
            case VERBOSE:
                return android.util.Log.v(tag, logMsg);
            case WARN:
                return android.util.Log.w(tag, logMsg);
            case ERROR:
                return android.util.Log.e(tag, logMsg);
            default:
                return android.util.Log.println(priority, tag, logMsg);
        }
    }

    private static void inMemoryLogging(int priority, String tag, String msg) {
        if (sLogBuffer != null) {
            sLogBuffer.addLogRecord(System.currentTimeMillis(), getLogLevelChar(priority), tag, msg);
        }
    }

    /**
     * Priorities without a case, ASSERT (7) included, map to 'N'.
     */
    private static char getLogLevelChar(int priority) {
        char priorityChar = 'N';
        switch(priority) {
        case VERBOSE: priorityChar = 'V'; break;
        case DEBUG: priorityChar = 'D'; break;
        case INFO: priorityChar = 'I'; break;
        case WARN: priorityChar = 'W'; break;
        case ERROR: priorityChar = 'E'; break;
        }
        return priorityChar;
    }

    /**
     * Formats each file record as "[threadID]" + date + ":" + message + newline, with no space
     * between the bracket and the date. SimpleDateFormat is not thread-safe; here it is only
     * reached through publish inside the FILE_LOGGING lock.
     */
    protected static class LogTimestampFormatter extends Formatter {
        private SimpleDateFormat dateFormatter;
        public LogTimestampFormatter() {
            super();
            dateFormatter = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z"); // e.g. 3 Mar 2014 12:23:00 +0200
        }
        @Override
        public String format(LogRecord record) {
            StringBuilder builder = new StringBuilder(50);
            builder.append('[').append(record.getThreadID()).append(']');
            builder.append(dateFormatter.format(new Date(record.getMillis()))).append(':');
            builder.append(record.getMessage()).append('\n');
            return builder.toString();
        }
    }
}
