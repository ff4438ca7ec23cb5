package com.yahoo.mobile.client.share.account.model;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains information received from a Two Step authentication
 * push notification.
 */
public class AuthNotificationInfo {

    private static final String KEY_YID = "yid";
    private static final String KEY_USERNAME = "alias";
    private static final String KEY_AUTH_INFO = "auth_info";
    private static final String KEY_META = "meta";
    private static final String KEY_AUTH_ALERT = "alert";
    private static final String KEY_DATA = "data";
    private static final String KEY_AUTH_SILENT = "silent";
    private static final String KEY_TOPIC = "topic";
    private static final String KEY_EXPIRY_TIME = "expiry_time";
    private static final String KEY_REQUEST_ID = "request_id";
    private static final String KEY_DISPLAY_TYPE = "displayType";

    public static final String DISPLAY_TYPE_FULLSCREEN = "fullScreen";

    private String mAuthPath;
    private String mAlertMessage;
    private String mUsername;
    private String mYesPath;
    private String mNoPath;
    private String mYid;
    private String mTopic;
    private String mRequestId;
    private String mDisplayType;
    private String mNotificationString;
    private boolean mSilent;
    private Date mExpiryTime;

    private static final String TAG = "AuthNotificationInfo";

    private static final String KEY_STATUS_PATH = "statusPath";
    private static final String KEY_ACK_PATH = "ack";

    private String mStatusPath;
    private String mAckPath;

    /**
     * Attempts to create an AuthNotificationInfo object from a JSON string.
     *
     * @param jsonString JSON string containing the notification data
     * @return A parsed AuthNotificationInfo object
     * @throws JSONException
     */
    public static AuthNotificationInfo fromJson(String jsonString) throws JSONException {
        AuthNotificationInfo authNotification = new AuthNotificationInfo();
        // The raw payload is kept so that toString returns exactly what was received.
        authNotification.mNotificationString = jsonString;
        JSONObject rootObj = new JSONObject(jsonString);
        authNotification.mYid = rootObj.getJSONObject(KEY_META).getString(KEY_YID);
        authNotification.mTopic = rootObj.getJSONObject(KEY_META).getString(KEY_TOPIC);
        JSONObject authInfoObj = rootObj.getJSONObject(KEY_DATA).getJSONObject(KEY_AUTH_INFO);
        authNotification.mAuthPath = authInfoObj.getString("path");
        if (authInfoObj.has(KEY_AUTH_SILENT)) {
            authNotification.mSilent = authInfoObj.getBoolean(KEY_AUTH_SILENT);
        }

        if ( authInfoObj.has(KEY_DISPLAY_TYPE)) {
            authNotification.mDisplayType = authInfoObj.getString(KEY_DISPLAY_TYPE);
        }

        if (authInfoObj.has(KEY_REQUEST_ID)) {
            authNotification.mRequestId = authInfoObj.getString(KEY_REQUEST_ID);
        }

        authNotification.mAlertMessage =
                rootObj.getJSONObject(KEY_DATA).getString(KEY_AUTH_ALERT);
        authNotification.mYesPath = authInfoObj.getString("yes");
        authNotification.mNoPath = authInfoObj.getString("no");
        authNotification.mUsername = authInfoObj.getString(KEY_USERNAME);
        authNotification.mStatusPath = authInfoObj.getString(KEY_STATUS_PATH);

        // A badly formatted expiry is logged and leaves the expiry time null. A missing
        // expiry_time key still throws JSONException, because only ParseException is caught here.
        try {
            SimpleDateFormat expiryTimeFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // Locale.US keeps the digit parsing independent of the device locale.
            expiryTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            authNotification.mExpiryTime =
                    expiryTimeFormat.parse(authInfoObj.getString(KEY_EXPIRY_TIME));
        } catch (ParseException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        if (authInfoObj.has(KEY_ACK_PATH)) {
            authNotification.mAckPath = authInfoObj.getString(KEY_ACK_PATH);
        }

        return authNotification;
    }

    /**
     * Returns the username as defined in the Two Step Auth Notification.
     * (Note that this differs from the local AccountData username)
     *
     * @return The username
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Returns the alert message belonging to the notification.
     *
     * @return The alert message
     */
    public String getAlertMessage() {
        return mAlertMessage;
    }

    /**
     * Returns the yid of the account to be authenticated.
     *
     * @return The yid
     */
    public String getYid() {
        return mYid;
    }

    /**
     * Returns true if the alert is done silently.
     *
     * @return true if alert is silent
     */
    public boolean isSilent() {
        return mSilent;
    }

    /**
     * Returns the URL path to authenticate.
     *
     * @return authentication URL path
     */
    public String getAuthPath() {
        return mAuthPath;
    }

    /**
     * Returns the URL path to authorize the login attempt
     * of the user on the device that has been configured
     * with two step authorization.
     *
     * @return YES URL path to authorize pushed login attempt.
     */
    public String getYesPath() {
        return mYesPath;
    }

    /**
     * Returns the URL path to invalidate the login attempt
     * of the user on the device that has been configured
     * with two step authorization.
     *
     * @return NO URL path to invalidate pushed login attempt.
     */
    public String getNoPath() {
        return mNoPath;
    }

    /**
     * Returns the topic of the push notification.
     *
     * @return topic type of execution
     */
    public String getTopic() {
        return mTopic;
    }

    /**
     * Returns the expiration Date of the push notification.
     *
     * @return expiry time
     */
    public Date getExpiryTime() {
        return mExpiryTime;
    }

    /**
     * Returns the unique request identifier for this Authentication Notification.
     *
     * @return request id for the auth notification
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Returns the URL path for acknowledging the push notification
     * @return acknowledge URL path
     */
    public String getAckPath() {
        return mAckPath;
    }

    /**
     * Returns the URL path for the two steps service status
     * @return status URL path
     */
    public String getStatusPath(){
        return mStatusPath;
    }


    /**
     * Null when absent. It can be compared with DISPLAY_TYPE_FULLSCREEN.
     */
    public String getDisplayType() {
        return mDisplayType;
    }

    @Override
    public String toString() {
        return mNotificationString;
    }
}
