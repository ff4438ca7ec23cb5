/*
 * Holds the two logout flags and a device id, and serializes them to a JSON string under the keys
 * "force", "signOutFromApp" and "deviceId".
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.util.JSONHelper;

import org.json.JSONObject;

public class LogoutPostBody {

    private boolean mIsForceLogout;
    private boolean mIsLogoutFromApp;
    private String mDeviceId;

    public LogoutPostBody(boolean isForce, boolean isLogoutFromApp, String deviceId) {
        mIsForceLogout = isForce;
        mIsLogoutFromApp = isLogoutFromApp;
        // Although the flags are assigned first, the throw means no instance with a null device id
        // is ever returned.
        if (deviceId == null) {
            throw new IllegalArgumentException("Device id can not be null");
        }

        mDeviceId = deviceId;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        JSONHelper.writeJONObject(json, "force", mIsForceLogout);
        JSONHelper.writeJONObject(json, "signOutFromApp", mIsLogoutFromApp);
        JSONHelper.writeJONObject(json, "deviceId", mDeviceId);
        return json.toString();
    }
}
