/*
 * Parses a JSON status response whose "response" object must hold an "action" string and may hold
 * a "responseData" object with a "path" string. Missing required keys raise JSONException from the
 * getters, and null input raises IllegalArgumentException.
 */
package com.yahoo.mobile.client.share.account;

import org.json.JSONException;
import org.json.JSONObject;

public class YakStatusResponse {
    private String mAction;
    private String mPath;

    public static final String KEY_ACTION = "action";
    public static final String KEY_PATH = "path";
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_RESPONSE_DATA = "responseData";
    public static final String KEY_ACTION_VALUE_SHOW = "show";

    public YakStatusResponse(String jsonResponse) throws JSONException {
        if (jsonResponse == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        //read response
        JSONObject topObject = new JSONObject(jsonResponse);
        JSONObject response = topObject.getJSONObject(KEY_RESPONSE);
        mAction = response.getString(KEY_ACTION);
        // Without responseData the path stays null.
        if (response.has(KEY_RESPONSE_DATA)) {
            mPath = response.getJSONObject(KEY_RESPONSE_DATA).getString(KEY_PATH);
        }
    }

    public String getPath() {
        return mPath;
    }

    public String getAction() {
        return mAction;
    }
}
