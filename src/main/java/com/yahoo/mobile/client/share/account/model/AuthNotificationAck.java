/*
 * Keeps a per-account JSON history of push-notification delivery stats in shared preferences and
 * records how an acknowledgement request turned out. Each appendStats call reloads the saved
 * history for the yid, drops the oldest entry once the cap is reached, counts the drop and adds
 * the new Stats entry in memory only. On a failed acknowledgement, onError tags the newest entry
 * with an error label and writes the whole object back to preferences. On success, onSuccess
 * removes the saved history, so the next appendStats starts fresh. The JSON looks like
 * {"stats":[...],"droppedStats":n}.
 */
package com.yahoo.mobile.client.share.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This data structure contains information used to acknowledge a successful
 * push notification as well as some simple stats about the delivery of the
 * notification overall.
 */

public class AuthNotificationAck {

    protected static final String TAG = "AuthNotificationAck";
    /**
     * Joined with the yid, so each account has its own saved history.
     */
    protected static final String KEY_AUTH_NOTIFICATION_STATS = "authNotifStats_";
    /**
     * When the array already holds this many entries, the oldest is dropped before a new one is
     * added.
     */
    protected static final int STATS_MAX_ENTRIES = 10;

    // Error values appended to the most recent stats entry
    public static final String ERROR_NETWORK = "network";
    public static final String ERROR_NO_CONNECTION = "no_connection";
    public static final String ERROR_TIMEOUT = "timeout";
    public static final String ERROR_PARSE = "parse";

    // Constants used for generating correct JSON of stats payload
    protected static final String EMPTY_STRING = "";
    protected static final String REQUEST_BODY_KEY_ERROR = "error";
    protected static final String REQUEST_BODY_KEY_NOTIFICATION_ENABLED = "notif";
    protected static final String REQUEST_BODY_KEY_NETWORK_TYPE = "network";
    protected static final String REQUEST_BODY_KEY_EXPIRED = "expired";
    protected static final String REQUEST_BODY_KEY_TIMESTAMP = "ts";
    protected static final String REQUEST_BODY_KEY_STATS = "stats";
    protected static final String REQUEST_BODY_KEY_DROPPED_STATS = "droppedStats";
    protected static final String REQUEST_BODY_KEY_NOTIFICATION_PRIORITY = "notif_priority";

    /**
     * The in-memory stats object; it is written to preferences only by updateSavedStats.
     */
    private JSONObject mStatsJson;
    private Context mAppContext;
    private String mYid;

    /**
     * Starts with an empty object and reads nothing from preferences; onError on this instance
     * finds no "stats" array and only logs.
     */
    public AuthNotificationAck(Context applicationContext, String yid) {
        mAppContext = applicationContext;
        mYid = yid;
        mStatsJson = new JSONObject();
    }

    /**
     * Loads any saved history for this yid and appends the given entry.
     */
    public AuthNotificationAck(Context context, String yId, Stats stats) {
        mAppContext = context;
        mYid = yId;
        appendStats(stats);
    }

    protected SharedPreferences getSharedPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return mAppContext.getSharedPreferences(Util.getSharedPrefsId(mAppContext), 0);
    }

    protected static String getNotificationStatsPreferenceKey(String yId) {
        // For example, yid "abc" gives "authNotifStats_abc".
        return KEY_AUTH_NOTIFICATION_STATS + yId;
    }

    public String getYid() {
        return mYid;
    }

    public void appendStats(Stats stats) {
        // Replaces the in-memory object with the saved one, so unsaved entries from earlier calls
        // on this instance are discarded.
        mStatsJson = restoreSavedStats();
        try {
            JSONArray jsonArray;
            if (mStatsJson.has(REQUEST_BODY_KEY_STATS)) {
                jsonArray = mStatsJson.getJSONArray(REQUEST_BODY_KEY_STATS);
                if (jsonArray.length() >= STATS_MAX_ENTRIES) {
                    // Example: 10 saved entries become entries 1 to 9, and the new entry brings
                    // the count back to 10.
                    jsonArray = shiftElementsUp(jsonArray);
                    // Track the number of dropped stats
                    int dropCount = mStatsJson.has(REQUEST_BODY_KEY_DROPPED_STATS) ? mStatsJson.getInt(REQUEST_BODY_KEY_DROPPED_STATS) : 0;
                    // Pre-increment stores the increased value, so a missing key becomes 1.
                    mStatsJson.put(REQUEST_BODY_KEY_DROPPED_STATS, ++dropCount);
                }
            } else {
                jsonArray = new JSONArray();
            }
            // Throws JSONException out of toJson, which the catch below only logs.
            jsonArray.put(stats.toJson());
            mStatsJson.put(REQUEST_BODY_KEY_STATS, jsonArray);
        } catch (JSONException e) {
            Log.e(TAG, "Error in appendStats");
        }
    }

    /**
     * @return a copy of the provided JSONArray shifted by one to remove the
     *         first element.
     */
    protected static JSONArray shiftElementsUp(JSONArray array) throws JSONException {
        JSONArray shiftedArray = new JSONArray();
        // Copies indexes 1 to STATS_MAX_ENTRIES-1, so it needs at least STATS_MAX_ENTRIES elements
        // or array.get throws.
        for (int i = 0; i < STATS_MAX_ENTRIES - 1; i++) {
            shiftedArray.put(array.get(i + 1));
        }
        return shiftedArray;
    }

    protected JSONObject restoreSavedStats() {
        String statsString = getSharedPreferences().getString(getNotificationStatsPreferenceKey(mYid), EMPTY_STRING);
        // A missing key yields the empty default and skips parsing.
        if (!Util.isEmpty(statsString)) {
            try {
                return new JSONObject(statsString);
            } catch (JSONException e) {
                // A corrupt saved value is logged and replaced by an empty object, so the old
                // history is lost.
                Log.e(TAG, "Error parsing JSON stats");
            }
        }
        return new JSONObject();
    }

    protected void clearSavedStats() {
        getSharedPreferences().edit().remove(getNotificationStatsPreferenceKey(mYid)).apply();
    }

    protected void updateSavedStats() {
        // Writes the full in-memory object, overwriting what was saved.
        getSharedPreferences().edit().putString(getNotificationStatsPreferenceKey(mYid), getStats()).apply();
    }

    public JSONObject getJson() {
        return mStatsJson;
    }

    public String getStats() {
        return mStatsJson.toString();
    }

    private void appendErrorToMostRecentStatsEntry(String errorString) {
        try {
            // Throws when no "stats" array exists; an empty array makes the index -1 and also
            // throws, and both cases are only logged.
            JSONArray jsonArray = mStatsJson.getJSONArray(REQUEST_BODY_KEY_STATS);
            // Overwrites any error already set on that entry.
            jsonArray.getJSONObject(jsonArray.length() - 1).put(REQUEST_BODY_KEY_ERROR, errorString);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to append error " + e.getLocalizedMessage());
        }
    }

    /**
     * implements everything needed to be done when the application is
     * delivering an ack to Two Step that has been successful.
     */

    public void onSuccess() {
        // Clearing the saved history means a later appendStats rebuilds it from an empty object.
        clearSavedStats();
    }

    /**
     * implements everything needed to be done when the application is
     * delivering an ack to Two Step that has not been successful.
     */

    public void onError(HttpConnectionException e) {
        String errorString;

        // Response code 2200 takes priority over the error type; otherwise types 2, 3 and 4 pick a
        // specific label and any other type becomes "network".
        switch (e.getRespCode()) {
            case 2200:
                errorString = ERROR_PARSE;
                break;
            default:
                switch (e.getErrorType()) {
                    case 2:
                        errorString = ERROR_TIMEOUT;
                        break;
                    case 3:
                    case 4:
                        errorString = ERROR_NO_CONNECTION;
                        break;
                    default:
                        errorString = ERROR_NETWORK;
                }
        }
        appendErrorToMostRecentStatsEntry(errorString);

        // Persisting after the error is added keeps the tagged entry for the next appendStats,
        // which restores it.
        updateSavedStats();
    }

    /**
     * This class encapsulates everything needed to generate a single entry of
     * stats for this authentication notification's delivery status.
     */
    public static class Stats {
        private boolean mNotificationEnabled;
        /**
         * Defaults to an empty string, not null, so "network" is always written.
         */
        private String mNetworkType = EMPTY_STRING;
        private boolean mExpired;
        private long mTimestamp;
        private int mNotificationPriority;
        /**
         * Tracks whether a priority was given, because 0 is a valid int and can't serve as
         * "unset".
         */
        private boolean isNotificationPrioritySet = false;

        // Setters so other classes can be in charge of collecting the correct data

        public Stats setNotificationEnabled(boolean notificationEnabled) {
            mNotificationEnabled = notificationEnabled;
            return this;
        }

        public Stats setNetworkType(String networkType) {
            mNetworkType = networkType;
            return this;
        }

        public Stats setExpired(boolean expired) {
            mExpired = expired;
            return this;
        }

        public Stats setTimestamp(long timeStamp) {
            mTimestamp = timeStamp;
            return this;
        }

        public Stats setNotificationPriority(int priority) {
            mNotificationPriority = priority;
            isNotificationPrioritySet = true;
            return this;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(REQUEST_BODY_KEY_EXPIRED, mExpired);
            jsonObject.put(REQUEST_BODY_KEY_NOTIFICATION_ENABLED, mNotificationEnabled);
            jsonObject.put(REQUEST_BODY_KEY_NETWORK_TYPE, mNetworkType);
            jsonObject.put(REQUEST_BODY_KEY_TIMESTAMP, mTimestamp);
            // The priority is written only on API level 26 or higher, and only if the setter was
            // called.
            if (Build.VERSION.SDK_INT >= 26 && isNotificationPrioritySet) {
                jsonObject.put(REQUEST_BODY_KEY_NOTIFICATION_PRIORITY, mNotificationPriority);
            }
            return jsonObject;
        }
    }
}
