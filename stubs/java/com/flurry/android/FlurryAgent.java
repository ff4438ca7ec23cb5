package com.flurry.android;

import android.content.Context;
import android.location.Criteria;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the closed Flurry analytics agent (not served in any Maven repository), with only
 * the members Snoopy calls. It keeps a session in this process: build() starts it and tells the
 * listener; events logged inside it are written to the log with their parameters, timed events
 * with their duration. Nothing is sent anywhere.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static String sessionId;
    private static boolean logEnabled;
    private static String versionName;
    private static String userId;
    private static final Map<String, Long> timedEventStarts = new HashMap<>();

    private FlurryAgent() { }

    /** Configures and starts the agent's session. */
    public static class Builder {
        private boolean logEnabled;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        /** The stand-in has no location source, so the flag changes nothing. */
        public Builder withReportLocation(boolean enabled) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            synchronized (FlurryAgent.class) {
                FlurryAgent.logEnabled = logEnabled;
                sessionId = UUID.randomUUID().toString();
            }
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }

    public static synchronized boolean isSessionActive() {
        return sessionId != null;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized void setVersionName(String version) {
        versionName = version;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static void setContinueSessionMillis(long millis) {
    }

    public static void setLocationCriteria(Criteria criteria) {
    }

    public static void setLocation(float latitude, float longitude) {
    }

    public static FlurryEventRecordStatus logEvent(String eventName, Map<String, String> parameters) {
        return logEvent(eventName, parameters, false);
    }

    public static synchronized FlurryEventRecordStatus logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        if (sessionId == null) {
            return FlurryEventRecordStatus.NOT_RECORDED;
        }
        if (timed) {
            timedEventStarts.put(eventName, System.currentTimeMillis());
        }
        record(eventName + (timed ? " (timed)" : "") + " " + parameters);
        return FlurryEventRecordStatus.RECORDED;
    }

    public static FlurryEventRecordStatus logEvent(FlurrySyndicationEventName name, String syndicationId, Map<String, String> parameters) {
        return logEvent(name + ":" + syndicationId, parameters, false);
    }

    public static synchronized void endTimedEvent(String eventName, Map<String, String> parameters) {
        Long start = timedEventStarts.remove(eventName);
        if (sessionId != null && start != null) {
            record(eventName + " ended after " + (System.currentTimeMillis() - start) + " ms " + parameters);
        }
    }

    private static void record(String line) {
        if (logEnabled) {
            Log.d(TAG, "[" + versionName + ", " + userId + "] " + line);
        }
    }
}
