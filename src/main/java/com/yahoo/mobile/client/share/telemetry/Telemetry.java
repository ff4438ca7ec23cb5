/*
 * Builds telemetry records as JSON objects and writes each one as a single info line to logcat
 * under TAG. Every public log method starts a record with event(), which sets the type and name.
 * The network methods first add the shared request fields through network(). Each method then
 * chains its own extra fields and passes the result to record(). Event.put leaves out null values
 * and turns a Map into a nested object, so a null properties map or session id simply leaves that
 * key out. The class keeps no state beyond TAG, so calls need no order.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Process;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The telemetry recorder behind {@link TelemetryLog}: each event that TelemetryLog lets through
 * (tracking on, sampled in) is recorded as one JSON line in the log under the tag "Telemetry",
 * e.g. {"type":"network","name":"okhttp","durationMs":42,"url":"http://...","httpStatus":"200",...}.
 */
public final class Telemetry {

    /**
     * Every record is logged under this tag, so filtering logcat by it shows only these JSON
     * lines.
     */
    private static final String TAG = "Telemetry";

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private Telemetry() {
    }

    /**
     * @return the active network's type: "wifi", "mobile", "ethernet" or "other", or "none" when
     * there is no connection
     */
    public static String getNetworkType(Context context) {
        // The context may have no connectivity service; the manager is then null and the result is
        // "none".
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // An active network that is known but not yet connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Maps the legacy type constants; any other type, such as TYPE_BLUETOOTH or TYPE_VPN,
        // gives "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    /**
     * Gives {"type":"event","name":...,"properties":{...}}; with a null map the properties key is
     * left out.
     */
    public static void logEvent(String name, Map<String, String> properties) {
        record(event("event", name).put("properties", properties));
    }

    /**
     * networkType is copied as given, so a caller can pass getNetworkType's result or null to
     * leave it out.
     */
    public static void logDurationEvent(String name, long durationMilliseconds, String networkType, Map<String, String> properties) {
        record(event("duration", name).put("durationMs", durationMilliseconds).put("networkType", networkType)
                .put("properties", properties));
    }

    /**
     * getTotalPss is in kilobytes; an empty result array is recorded as 0 rather than failing.
     */
    public static void logMemoryPss(String name, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[] { Process.myPid() });
        record(event("memory", name).put("pssKb", infos.length > 0 ? infos[0].getTotalPss() : 0));
    }

    /**
     * Passes null session and request ids, which putOpt drops, so the record has only the common
     * request fields plus the properties.
     */
    public static void logNetworkCommunicationTime(String name, long startTimeMilliseconds, long durationMilliseconds,
            String url, long bytesIn, String httpStatus, int numberOfRetries, String networkType,
            Map<String, String> properties) {
        record(network(null, null, name, startTimeMilliseconds, durationMilliseconds, url, bytesIn, httpStatus,
                numberOfRetries, networkType).put("properties", properties));
    }

    /**
     * Same common fields as the overload above, but with ids and no properties key.
     */
    public static void logNetworkCommunicationTime(String sessionId, String requestId, String name,
            long startTimeMilliseconds, long durationMilliseconds, String url, long bytesIn, String httpStatus,
            int numberOfRetries, String networkType) {
        record(network(sessionId, requestId, name, startTimeMilliseconds, durationMilliseconds, url, bytesIn,
                httpStatus, numberOfRetries, networkType));
    }

    /**
     * Adds "appForeground" as a JSON boolean alongside the common fields and properties.
     */
    public static void logNetworkCommunicationTimeWithAppState(String sessionId, String requestId, String name,
            long startTimeMilliseconds, long durationMilliseconds, String url, long bytesIn, String httpStatus,
            int numberOfRetries, String networkType, boolean isAppForeground, Map<String, String> properties) {
        record(network(sessionId, requestId, name, startTimeMilliseconds, durationMilliseconds, url, bytesIn,
                httpStatus, numberOfRetries, networkType).put("appForeground", isAppForeground)
                .put("properties", properties));
    }

    /**
     * Delegates with null ids to the detailed overload, so both produce the same timing keys.
     */
    public static void logNetworkCommunicationTime(String name, long startTimeMilliseconds, long durationMilliseconds,
            String url, long bytesIn, long bytesOut, long sslTimeMilliseconds, String httpStatus, int numberOfRetries,
            String networkType, long dnsResolutionTimeMilliseconds, long connectTimeMilliseconds,
            long firstByteTimeMilliseconds, long uploadTimeMilliseconds) {
        logNetworkCommunicationTime(null, null, name, startTimeMilliseconds, durationMilliseconds, url, bytesIn,
                bytesOut, sslTimeMilliseconds, httpStatus, numberOfRetries, networkType, dnsResolutionTimeMilliseconds,
                connectTimeMilliseconds, firstByteTimeMilliseconds, uploadTimeMilliseconds);
    }

    /**
     * The per-phase timings (ssl, dns, connect, first byte, upload) are appended after the common
     * fields; this form records no properties.
     */
    public static void logNetworkCommunicationTime(String sessionId, String requestId, String name,
            long startTimeMilliseconds, long durationMilliseconds, String url, long bytesIn, long bytesOut,
            long sslTimeMilliseconds, String httpStatus, int numberOfRetries, String networkType,
            long dnsResolutionTimeMilliseconds, long connectTimeMilliseconds, long firstByteTimeMilliseconds,
            long uploadTimeMilliseconds) {
        record(network(sessionId, requestId, name, startTimeMilliseconds, durationMilliseconds, url, bytesIn,
                httpStatus, numberOfRetries, networkType).put("bytesOut", bytesOut).put("sslMs", sslTimeMilliseconds)
                .put("dnsMs", dnsResolutionTimeMilliseconds).put("connectMs", connectTimeMilliseconds)
                .put("firstByteMs", firstByteTimeMilliseconds).put("uploadMs", uploadTimeMilliseconds));
    }

    /**
     * Holds the fields that every network record shares and returns the Event, so callers can
     * chain their own extras before record().
     */
    private static Event network(String sessionId, String requestId, String name, long startTimeMilliseconds,
            long durationMilliseconds, String url, long bytesIn, String httpStatus, int numberOfRetries,
            String networkType) {
        return event("network", name).put("sessionId", sessionId).put("requestId", requestId)
                .put("startMs", startTimeMilliseconds).put("durationMs", durationMilliseconds).put("url", url)
                .put("bytesIn", bytesIn).put("httpStatus", httpStatus).put("retries", numberOfRetries)
                .put("networkType", networkType);
    }

    /**
     * A null name is dropped by putOpt, which leaves a record with only "type".
     */
    private static Event event(String type, String name) {
        return new Event().put("type", type).put("name", name);
    }

    /**
     * Writes one logcat line per event.
     */
    private static void record(Event event) {
        Log.i(TAG, event.json.toString());
    }

    /** A JSON record; null values are left out. */
    private static final class Event {
        /**
         * Each Event gets its own object, and every call makes a new Event, so no record shares
         * fields with another.
         */
        final JSONObject json = new JSONObject();

        /**
         * The Map is converted so the properties serialize as a nested JSON object, e.g.
         * {"k":"v"}.
         */
        Event put(String key, Object value) {
            try {
                json.putOpt(key, value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
            } catch (JSONException e) {
                // only non-finite numbers are refused, and none are recorded
            }
            // Returns itself even after a refused value, so the rest of the chain still adds its
            // fields.
            return this;
        }
    }
}
