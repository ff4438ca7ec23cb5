/*
 * Parses a traps response JSON into a list of traps and a time for the next check; each trap has a
 * type and a handler that carries a URL, required credentials and cookie scopes. The static
 * factories wrap the private constructor, which keeps the original JSON for toString and then
 * parses it. A missing required key throws JSONException out of the factory. Trap and Handler are
 * non-static inner classes, so each needs an enclosing instance.
 */
package com.yahoo.mobile.client.share.account.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Yahoo Account's traps.
 */
public class AccountTraps {
    private Date mNextCheckTime;
    private List<Trap> mTraps;
    /**
     * Kept unchanged so that toString returns the JSON as it was received rather than a rebuilt
     * form.
     */
    private JSONObject mOrigTraps; // original JSON representation of the trap response

    /**
     * Public one-hour interval meant for use after an error; the parsing here does not reference
     * it.
     */
    public static final long DEFAULT_TIME_INTERVAL_FOR_ERROR =
            TimeUnit.HOURS.toMillis(1); // 1 hour is the default time internal for checking traps if there has been an error
    /**
     * Fallback used when the response has no usable next-check timestamp: the next check becomes
     * now plus 24 hours.
     */
    private static final long DEFAULT_TIME_INTERVAL =
            TimeUnit.HOURS.toMillis(24); // 1 day is the default time interval

    private static final String KEY_RESPONSE = "response";
    private static final String KEY_TRAPS = "traps";
    private static final String KEY_NEXT_CHECK_TIMESTAMP = "nextCheckTimestamp";

    public static AccountTraps fromJSON(JSONObject jsonObject) throws JSONException {
        return new AccountTraps(jsonObject);
    }

    public static AccountTraps fromJSONString(String jsonString) throws JSONException {
        return fromJSON(new JSONObject(jsonString));
    }

    public List<Trap> getTraps() {
        return mTraps;
    }

    @Override
    public String toString() {
        return mOrigTraps.toString();
    }

    public Date getNextCheckTimestamp() {
        return mNextCheckTime;
    }

    /**
     * Creates an Account Traps object from a JSON object.
     *
     * @param jsonObj JSON object
     */
    private AccountTraps(JSONObject jsonObj) throws JSONException {
        mOrigTraps = jsonObj; // the original JSON is preserved
        parse();
    }

    private void parse() throws JSONException {
        // Both response and traps are required; a missing key throws, and no object is created.
        JSONObject responseObj = mOrigTraps.getJSONObject(KEY_RESPONSE);
        JSONArray trapsObj = responseObj.getJSONArray(KEY_TRAPS);

        int l = trapsObj.length();
        mTraps = new ArrayList<>(l);
        for (int i = 0; i < l; ++i) {
            JSONObject aTrapObj = trapsObj.getJSONObject(i);
            Trap trap = new Trap(aTrapObj);
            mTraps.add(trap);
        }

        // The timestamp is in seconds. A missing or non-integer value leaves 0, and an explicit 0
        // also selects the default. For example, 1700000000 becomes a Date at 1700000000000 ms,
        // while an absent value gives now plus 86400000 ms.
        long timestamp = 0;
        try {
            timestamp = responseObj.getInt(KEY_NEXT_CHECK_TIMESTAMP);
        }
        catch(JSONException je) {}
        mNextCheckTime = timestamp == 0 ?
                new Date(System.currentTimeMillis()+ DEFAULT_TIME_INTERVAL) :
                new Date(timestamp*1000);
    }

    /**
     * Each Trap is tied to the enclosing AccountTraps instance, and both type and handler are
     * required keys.
     */
    public class Trap {
        private String mType;
        private Handler mHandler;

        private static final String KEY_TRAP_TYPE = "type";
        private static final String KEY_TRAP_HANDLER = "handler";

        public Trap(JSONObject jsonObj) throws JSONException {
            mType = jsonObj.getString(KEY_TRAP_TYPE);
            mHandler = new Handler(jsonObj.getJSONObject(KEY_TRAP_HANDLER));
        }

        public Handler getHandler() { return mHandler; }

        public String getType() {
            return mType;
        }

        /**
         * Copies both JSON string arrays into new lists. All three keys are required, and an empty
         * array yields an empty list.
         */
        public class Handler {
            private String mUrl;
            private ArrayList<String> mRequiredCredentials;
            private ArrayList<String> mCookieScopes;

            private static final String KEY_HANDLER_URL = "handlerUrl";
            private static final String KEY_HANDLER_CREDENTIALS = "requiredCredentials";
            private static final String KEY_HANDLER_COOKIE_SCOPES = "cookieScopes";

            public Handler(JSONObject jsonObj) throws JSONException {
                mUrl = jsonObj.getString(KEY_HANDLER_URL);

                JSONArray credentialsArray = jsonObj.getJSONArray(KEY_HANDLER_CREDENTIALS);
                int l = credentialsArray.length();
                mRequiredCredentials = new ArrayList<String>(l);
                for (int i = 0; i < l; ++i) {
                    mRequiredCredentials.add(credentialsArray.getString(i));
                }

                JSONArray cookieScopesArray = jsonObj.getJSONArray(KEY_HANDLER_COOKIE_SCOPES);
                l = cookieScopesArray.length();
                mCookieScopes = new ArrayList<String>(l);
                for (int i = 0; i < l; ++i) {
                    mCookieScopes.add(cookieScopesArray.getString(i));
                }
            }

            public String getUrl() {
                return mUrl;
            }

            public List<String> getRequiredCredentials() {
                return mRequiredCredentials;
            }

            public List<String> getCookieScopes() {
                return mCookieScopes;
            }
        }
    }
}
