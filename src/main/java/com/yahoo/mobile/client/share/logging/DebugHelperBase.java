/*
 * Gathers debugging material for an app: a logcat snapshot, a copy of a named database, a writable
 * debug directory path, and the in-memory log buffer kept by Log, optionally prefixed with the
 * on-disk log file. The buffer readers build the log file path from Log.getLogFileDirectory(), so
 * Log.initFileLogging must have run before them. A log file is only prefixed when it was modified
 * within the last hour. Failures are reported through Log.e and turn into an empty string, a null
 * result or no copy rather than an exception.
 */
package com.yahoo.mobile.client.share.logging;

import android.content.Context;

import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.storage.FileStorage;
import com.yahoo.mobile.client.share.util.FileHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebugHelperBase {

	protected static final String TAG = "DebugHelper";

    /**
     * Age limit in minutes: a log file last modified longer ago than this is left out of the
     * buffer readers' results.
     */
    private static final int LOG_FILE_TIME_AFTER_CRASH_MIN = 60;
    /**
     * Placed between the file contents and the buffer text in the string result only; the byte
     * result joins them with no separator.
     */
    private static final String FILE_BUFFER_SEPERATOR = "-------------End of Crash. Log Buffer Contents-------------";

    /**
     * Retrieves the log output.
     *
     * @param pattern regex that a whole logcat line must match to be kept; null keeps all lines
     * @return filtered log output lines as a String
     */
    public static String getFilteredLogString(Pattern pattern) {
        // "-d" makes logcat dump its current buffer and exit, so the read loops end; "threadtime"
        // adds date, time, process and thread ids to each line.
        String[] cmd = new String[] { "logcat", "-d", "-v", "threadtime" };
        Process process;
        BufferedReader reader = null;
        try {
            // create the filtered log
        	StringBuilder stringBuilder = new StringBuilder();
        	process = Runtime.getRuntime().exec(cmd);
        	reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
        	stringBuilder.append("Log snapshot saved on " + new Date().toString() + "\n");
        	stringBuilder.append("--stdin--\n");
        	String line = "";
        	while ((line = reader.readLine()) != null) {
        		// matches() needs the whole line to match, so a pattern of ".*MyTag.*" keeps lines
        		// containing MyTag, while "MyTag" alone keeps only lines that are exactly that.
        		Matcher matcher = (pattern == null) ? null : pattern.matcher(line);
        		if (matcher == null || matcher.matches()) {
        			stringBuilder.append(line);
        			stringBuilder.append("\n");
        		}
        	}
        	// Standard output is read to the end before standard error, and stderr lines are
        	// appended unfiltered.
        	reader.close();
        	reader = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));
        	stringBuilder.append("--stderr--\n");
        	while ((line = reader.readLine()) != null) {
        		stringBuilder.append(line);
        		stringBuilder.append("\n");
        	}
        	return stringBuilder.toString();
        } catch (IOException e) {
            // log the failure and return an empty result
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Error getting filtered log string.", e);
            }
            // An IOException yields an empty string, never null.
            return "";
        } finally {
            if (reader != null) {
                try {reader.close();} catch (IOException e) {/* Do Nothing */}
            }
        }
    }

    /**
     * Retrieves the log output.
     *
     * @return all log output lines as a String
     */
    public static String getLogString() {
        return getFilteredLogString(null);
    }

    /**
     * Copies the file from context.getDatabasePath(dbName) to toDir/dbName; a missing source or a
     * write failure is only logged.
     */
    protected static void copyDatabase(Context context, String dbName, String toDir) {
        if (context == null) {
            Log.e(TAG, "Context is null in copyDatabase");
        } else {
            File dbFile = context.getDatabasePath(dbName);
            try {
                FileHelper.writeStreamTo(new FileInputStream(dbFile), new FileOutputStream(new File(toDir + "/" + dbName)), true);
            } catch (FileNotFoundException e) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, "Error copying DB to debug path.", e);
                }
            } catch (IOException e) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, "Error copying DB to debug path.", e);
                }
            }
        }
    }

    /**
     * Uses a "Debug" folder under the app data folder, creating it if needed; if creation fails it
     * falls back to the external files directory, and returns null when the context is null or
     * that directory is unavailable too.
     */
    public static String getDebugFilePath(Context context) {
        String path = null;
        if (context == null) {
            Log.e(TAG, "Context is null in getDebugFilePath");
        } else {
            File debugDir = new File(FileStorage.getYahooAppDataFolder(context), "Debug");
            if (!debugDir.exists()) {
                if (!debugDir.mkdirs()) {
                    File getDir = context.getExternalFilesDir(null);
                    if (getDir != null) {
                        path = getDir.getPath();
                    }
                } else {
                    path = debugDir.toString();
                }
            } else {
                path = debugDir.toString();
            }
        }
        return path;
    }

    public static String getLogsFromMemoryBuffer(ApplicationCore appCore) {
        String retVal = null;
        if (appCore == null) {
            Log.e(TAG, "Context is null in getLogsFromMemoryBuffer");
        } else {
            if (Log.getLogBuffer() != null) {
                retVal = Log.getLogBuffer().readLogs();
            }
            // Same name Log.output writes to once Log.Initialize has set the app id to the package
            // name.
            File logFile = new File(Log.getLogFileDirectory().getAbsolutePath() + File.separatorChar + appCore.getPackageName() + Log.LOG_FILE_EXTENSION);
            if (logFile.exists()) {
                long cutOffTime = TimeUnit.MINUTES.toMillis(LOG_FILE_TIME_AFTER_CRASH_MIN);
                // For example, a file modified 30 minutes ago gives 1,800,000 ms, below the
                // 3,600,000 ms cut-off, so it is prepended; one modified 61 minutes ago is
                // skipped.
                if (System.currentTimeMillis() - logFile.lastModified() < cutOffTime) {
                    retVal = prependLogFileContentToString(logFile, retVal);
                }
            }
        }
        return retVal;
    }

    private static String prependLogFileContentToString(File file, String logString) {
        String strBackupLog;
        // A null buffer string becomes empty so the file contents can still be returned on their
        // own.
        if (logString == null) {
            logString = ""; // this doesn't append unless something is there
        }
        try {
            strBackupLog = FileHelper.readStreamAsUtf8String(new FileInputStream(file), true);
        } catch (FileNotFoundException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Could Not Find Crash  File", e);
            }
            strBackupLog = null;
        } catch (IOException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Error Reading Crash File Contents", e);
            }
            strBackupLog = null;
        }
        // Result is file contents, then the separator, then the buffer text; if the file could not
        // be read the buffer text comes back unchanged.
        logString = strBackupLog != null ? new StringBuilder(strBackupLog)
            .append(FILE_BUFFER_SEPERATOR)
            .append(logString)
            .toString() : logString;
        return logString;
    }


    /**
     * Retrieves the in-memory log bytes, prefixed with the log file contents if that file was written recently.
     *
     * @return log bytes
     */
    public static byte[] getLogBytesFromMemoryBuffer(ApplicationCore appCore) {
        // Byte counterpart of getLogsFromMemoryBuffer, with the same one-hour rule but different
        // handling of a null buffer.
        byte[] byteMessages = null;
        if (appCore == null) {
            Log.e(TAG, "Context is null in getLogBytesFromMemoryBuffer");
        } else {
            if (Log.getLogBuffer() != null) {
                byteMessages = Log.getLogBuffer().readLogBytes();
            }
            File logFile = new File(Log.getLogFileDirectory().getAbsolutePath() + File.separatorChar + appCore.getPackageName() + Log.LOG_FILE_EXTENSION);
            if (logFile.exists()) {
                long cutOffTime = TimeUnit.MINUTES.toMillis(LOG_FILE_TIME_AFTER_CRASH_MIN);
                if (System.currentTimeMillis() - logFile.lastModified() < cutOffTime) {
                    byteMessages = prependLogFileContentToByteLogs(logFile, byteMessages);
                }
            }
        }
        return byteMessages;
    }

    private static byte[] prependLogFileContentToByteLogs(File file, byte[] byteLog) {
        byte[] backupContents;
        // Unlike the string variant, a null buffer means the file is not read at all and null is
        // returned.
        if (byteLog == null) {
            return null;
        }
        try {
            InputStream crashFileStream = new FileInputStream(file);
            // available() on the freshly opened file stream is passed as the expected length to
            // read.
            backupContents = FileHelper.readStreamAsByteArray(crashFileStream, crashFileStream.available(), true);
            // An empty file leaves the buffer bytes as they are; otherwise file bytes come first,
            // followed directly by the buffer bytes.
            if (!Util.isEmpty(backupContents)) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                outputStream.write(backupContents);
                outputStream.write(byteLog);
                byteLog = outputStream.toByteArray();
            }
        } catch (IOException e) {
            if (Log.sLogLevel <= Log.ERROR ) {
                Log.e(TAG, "Error Reading Crash File Contents", e);
            }
            // A read failure makes the whole result null, so the buffer bytes are dropped as well.
            byteLog = null;
        }
        return byteLog;
    }
}
