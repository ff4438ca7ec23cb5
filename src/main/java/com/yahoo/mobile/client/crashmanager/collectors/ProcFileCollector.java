package com.yahoo.mobile.client.crashmanager.collectors;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Collects the kernel's view of this process from /proc */
public final class ProcFileCollector {

    private static final String STATUS_FILE = "/proc/self/status";
    private static final int MAX_CHARS = 8 * 1024;

    /**
     * Reads the process status: name, state, pid, threads, memory sizes, signals.
     * @return The content of /proc/self/status, or null when it cannot be read.
     */
    public static String collectStatus() {
        String status = null;
        InputStream in = null;
        try {
            in = new FileInputStream(STATUS_FILE);
            status = Util.readStream(in, MAX_CHARS);
        } catch (IOException e) {
            Log.exception(e, "in ProcFileCollector.collectStatus");
        } finally {
            Util.safeClose(in);
        }
        return status;
    }
}
