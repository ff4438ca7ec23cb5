/*
 * Wraps the single yid field of a notification JSON payload; instances are built only through
 * fromJSONObject.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TrapNotificationInfo {

    private static final String KEY_DATA = "data";
    private static final String KEY_META = "meta";
    private static final String KEY_YID = "yid";

    private String mYid;

    public static TrapNotificationInfo fromJSONObject(JSONObject jsonObj) throws JSONException {
        TrapNotificationInfo notificationInfo = new TrapNotificationInfo();
        // Go for key "yid" in "data" first, falling back to "yid" in "meta".
        try {
            // A JSONException here, from a missing "data" object or a missing "yid" inside it,
            // triggers the fallback; if "meta" also lacks a yid, that second JSONException
            // propagates to the caller.
            notificationInfo.mYid = jsonObj.getJSONObject(KEY_DATA).getString(KEY_YID);
        } catch (JSONException e) {
            notificationInfo.mYid = jsonObj.getJSONObject(KEY_META).getString(KEY_YID);
        }
        return notificationInfo;

    }

    public String getYid() {
        return mYid;
    }
}
