package com.yahoo.mobile.client.share.account.jsbridge;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript interface that gives webpages access to client information
 * through a limited number of JSON APIs.
 *
 * The interface is exposed to web pages under the 'asdk' global variable.
 * Method calls return a string response.
 *
 * For example, calling the {@link #version()} method would be exposed to web pages
 * as window.asdk.version()
 *
 * Note: This class should be extended when adding new JS APIs
 */
public class AsdkJsBridge {

    private static final String LOG_TAG = "AsdkJsBridge";

    public static final String JS_INTERFACE_NAME = "asdk";

    protected static final String KEY_VERSION = "version";
    protected static final String KEY_MCC = "mcc";
    protected static final String KEY_MNC = "mnc";
    protected static final String KEY_DEVICE_ID = "deviceId";

    private Context mContext;
    private String mDeviceInfo;

    public AsdkJsBridge(Context context) {
        mContext = context;
    }

    /**
     * Gets the asdk version
     * @return The version in string format <major>.<minor>.<patch>
     */
    @JavascriptInterface
    public String version() {
        // The same string is also placed into deviceInfo under KEY_VERSION.
        return "9.1.0";
    }

    /**
     * Returns a series of 'key': 'value' pairs in the form of a JSON string that represents
     * different device information/attributes such as:
     *
     *  - Device id
     *  - MCC, MNC
     *  - Version (same as AsdkJsBridge#version())
     *
     * @return The JSON string representing the information
     */
    @JavascriptInterface
    public String deviceInfo() {
        // Computed once and cached, so later calls return the first result even if the network
        // operator changes.
        if (mDeviceInfo == null) {
            initDeviceInfo();
        }
        return mDeviceInfo;
    }

    /**
     * Utility method to initialize the deviceInfo with lazy evaluation.
     */
    protected void initDeviceInfo() {
        String mcc = "";
        String mnc = "";
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // An operator string is MCC (first three digits) followed by MNC (two or three digits).
        // For example, "310260" gives mcc "310" and mnc "260". An empty string leaves both as "".
        String networkOperator = telephonyManager.getNetworkOperator();
        if (!Util.isEmpty(networkOperator)) {
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3);
        }

        JSONObject deviceInfo = createJsonObject();
        try {
            deviceInfo.put(KEY_DEVICE_ID, AccountUtils.getDeviceId(mContext));
            deviceInfo.put(KEY_MCC, mcc);
            deviceInfo.put(KEY_MNC, mnc);
            deviceInfo.put(KEY_VERSION, version());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error getting device info");
        }

        mDeviceInfo = deviceInfo.toString();
    }

    /**
     * Subclasses may override this to supply their own object. initDeviceInfo adds its four keys
     * to whatever is returned.
     */
    protected JSONObject createJsonObject() {
        return new JSONObject();
    }
}
