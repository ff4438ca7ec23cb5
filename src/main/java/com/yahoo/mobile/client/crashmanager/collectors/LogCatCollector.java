package com.yahoo.mobile.client.crashmanager.collectors;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.IOException;
import java.io.InputStream;

/** Collects the last lines that a process wrote to logcat */
public final class LogCatCollector {

    private static final int MAX_LINES = 500;
    private static final int MAX_CHARS = 128 * 1024;

    /**
     * Runs the logcat tool on the device and reads what it dumps for the given process.
     * @param pid The process whose lines are wanted.
     * @return The lines, or null when logcat cannot be run.
     */
    public static String collectLogCatForPid(int pid) {
        String log = null;
        Process process = null;
        InputStream in = null;
        try {
            process = new ProcessBuilder("logcat", "-d", "-v", "threadtime",
                    "-t", Integer.toString(MAX_LINES), "--pid=" + pid)
                    .redirectErrorStream(true)
                    .start();
            in = process.getInputStream();
            log = Util.readStream(in, MAX_CHARS);
        } catch (IOException e) {
            Log.exception(e, "in LogCatCollector.collectLogCatForPid(%s)", pid);
        } finally {
            Util.safeClose(in);
            if (process != null) {
                process.destroy();
            }
        }
        return log;
    }
}
