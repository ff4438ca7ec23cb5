/*
 * Checks the logging facade and its in-memory FIFO buffer. One test sends lines through Log and
 * expects each accepted line in Robolectric's logcat shadow, in the buffer and in the package's
 * log file. The other tests feed a 200-size LoggingFIFOBuffer until it wraps, and read an empty
 * one. Log.Initialize must run before the file logging and level calls.
 */
package com.yahoo.mobile.client.share.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void linesReachLogcatBufferAndLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Log.Initialize(app);
        // the resources' level (DEBUG_LEVEL = WARN) drops debug lines
        assertEquals(Log.WARN, Log.getLogLevel());
        Log.initFileLogging(app);
        Log.setLogLevel(Log.DEBUG);

        Log.d("LogTest", "hello file");
        Log.v("LogTest", "too verbose");

        assertTrue(logcatHas("hello file"));
        assertFalse(logcatHas("too verbose"));
        // Buffered lines take the form "D/LogTest: hello file", with the level letter and tag
        // before the message.
        assertTrue(Log.getLogBuffer().readLogs().contains("D/LogTest: hello file"));
        File logFile = new File(Log.getLogFileDirectory(), app.getPackageName() + Log.LOG_FILE_EXTENSION);
        String written = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("D/LogTest: hello file"));
        assertFalse(written.contains("too verbose"));
    }

    @Test
    public void fifoBufferKeepsTheNewestRecordsWhenItWrapsAround() {
        // Twenty records overflow a buffer of size 200, so its oldest records are dropped.
        LoggingFIFOBuffer buffer = new LoggingFIFOBuffer(200);
        buffer.addLogRecord(1000L, 'I', "T", "record-0");
        // Holds what one record reads as apart from its message, so every later record must match
        // it once its number is cut off.
        String whole = buffer.readLogs().replace("record-0\n", "");
        for (int i = 1; i < 20; i++) {
            buffer.addLogRecord(1000L + i, 'I', "T", "record-" + i);
            // every record read back is whole, however the writes wrapped: each differs only in its number
            for (String record : buffer.readLogs().split("\n")) {
                // A record torn by wrapping would leave extra or missing text before "record-N"
                // and fail here.
                assertEquals(whole, record.replaceFirst("record-\\d+$", ""));
            }
        }

        String logs = buffer.readLogs();
        assertTrue(logs, logs.contains("I/T: record-19"));
        assertFalse(logs.contains("record-0\n"));
        // Records 0 and 10 are both gone, so only the newest records are kept.
        assertFalse(logs.contains("record-10"));
    }

    /**
     * Scans the messages Robolectric captured for the "LogTest" tag.
     */
    private static boolean logcatHas(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogTest")) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFifoBufferWithNoRecordsReadsAsEmpty() {
        LoggingFIFOBuffer buffer = new LoggingFIFOBuffer(200);

        // An empty buffer reads as an empty string and as zero bytes, not as null.
        assertEquals("", buffer.readLogs());
        assertEquals(0, buffer.readLogBytes().length);
    }
}
