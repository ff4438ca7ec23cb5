package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/** Collects the last lines of the application's own log file */
public final class LogFileCollector {

    /** The app's log file is named after its package, in its files directory. */
    private static final String LOG_FILE_EXTENSION = ".log";

    /**
     * Reads the last lines of the log file that the app's logging writes ("E/tag: message" lines).
     * @param context The context whose files directory and package name locate the file.
     * @param tag Keeps only the lines written under this tag; null keeps every line.
     * @param maxLines The number of lines to keep from the end of the file.
     * @return The lines, or null when there is no log file.
     */
    public static String collectLogFile(Context context, String tag, int maxLines) {
        final File file = new File(context.getFilesDir(), context.getPackageName() + LOG_FILE_EXTENSION);
        final Deque<String> lines = new ArrayDeque<>(maxLines);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            for (String line; (line = reader.readLine()) != null; ) {
                if (tag == null || line.contains("/" + tag + ": ")) {
                    if (lines.size() == maxLines) {
                        lines.removeFirst();
                    }
                    lines.addLast(line);
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            Log.exception(e, "in LogFileCollector.collectLogFile");
        } finally {
            Util.safeClose(reader);
        }
        final StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }
}
