/*
 * Keeps a process-wide, in-memory list of formatted log lines for Snoopy events and free-form
 * messages, each also written to the debug log; static synchronized methods let any thread append,
 * snapshot or clear it.
 */
package com.yahoo.mobile.client.android.snoopy.logger;

import com.yahoo.mobile.client.android.snoopy.YSNEvent;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Snoopy Event Logger
 */
public class YSNLogger {

    private static final String TAG = "YSNLogger";
    private static volatile List<String> logList = new ArrayList<>();

    public static synchronized List<String> getEventLog() {
        // Returns a copy, so callers can iterate without holding the lock while later entries are
        // appended.
        return new ArrayList<>(logList);
    }

    public static synchronized void clearEventLog() {
        logList.clear();
    }

    /**
     * Null params render as an empty value after "pp: ".
     */
    public static synchronized void logEvent(YSNEvent event) {
        // log a Snoopy event
        String log = "Type: " + event.mEventType
                + ", Name: " + event.mEventName
                + ", pp: " + (event.mParams != null ? event.mParams.toString() : "")
                + ", usergenf:" + event.mFromUserInteraction
                + ", SdkName: " + event.mSdkName;
        // The list grows with each call until clearEventLog empties it.
        logList.add(log);
        Log.d(TAG, log);
    }

    public static synchronized void logInfo(String logInfo) {
        // log something other than a Snoopy event
        logList.add(logInfo);
        Log.d(TAG, logInfo);
    }

}
