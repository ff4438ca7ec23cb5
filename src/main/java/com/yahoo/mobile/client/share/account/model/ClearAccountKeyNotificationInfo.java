package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains information received from a Two Step authentication
 * push notification.
 */
public class ClearAccountKeyNotificationInfo {

    private static final String KEY_META = "meta";
    private static final String KEY_YID = "yid";
    private String mYid;

    /**
     * Attempts to create a ClearAccountKeyNotificationInfo object from a JSON object.
     *
     * @param jsonObject JSONObject
     * @return A parsed ClearAccountKeyNotificationInfo object
     * @throws JSONException
     */
    public static ClearAccountKeyNotificationInfo fromJSONObject(JSONObject jsonObject) throws JSONException {
        ClearAccountKeyNotificationInfo notification = new ClearAccountKeyNotificationInfo();
        notification.mYid = jsonObject.getJSONObject(KEY_META).getString(KEY_YID);
        return notification;
    }

    public String getYid() {
        return mYid;
    }
}
