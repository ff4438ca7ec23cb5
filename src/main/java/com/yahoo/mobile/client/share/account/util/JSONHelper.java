package com.yahoo.mobile.client.share.account.util;

import android.util.Log;

import com.yahoo.mobile.client.share.account.controller.URLValidator;
import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides helper methods for JSONObject related tasks
 */
public class JSONHelper {

    private static final String TAG = JSONHelper.class.getSimpleName();

    /**
     * Only the file and line of each stack frame are logged, not the exception message.
     */
    private static void printException(Exception ex) {
        StackTraceElement[] ste = ex.getStackTrace();
        for (StackTraceElement element : ste) {
            Log.e(TAG, "JSONHelper Exception stack:");
            Log.e(TAG, "File:" + element.getFileName() + ", Line:" + element.getLineNumber());
        }
    }

    /**
     * Writes key:value into JSONObject object
     */
    public static JSONObject writeJONObject(JSONObject jsonObj, String key, Object value) {

        // If passed in object is null, creates one.
        if(null == jsonObj) {
            // Callers must use the returned object, because a null argument is replaced by a new
            // one.
            jsonObj = new JSONObject();
        }

        try {

            jsonObj.put(key, value);

        } catch (JSONException ex) {
            // A failed put is only logged, so the returned object may lack the key.
            printException(ex);
        }

        return jsonObj;
    }

    /**
     * Gets an integer result from the back end
     * @throws MembershipException
     */
    public static int getIntResult(JSONObject jsnObj, String resultKey) throws MembershipException, JSONException {
        // A missing key throws JSONException, and an empty value throws MembershipException. A
        // non-numeric value throws NumberFormatException from parseInt; for example "42" gives 42.
        String result = jsnObj.getString(resultKey);

        if (Util.isEmpty(result)) {
            throw new MembershipException();
        }

        return Integer.parseInt(result);
    }

    /**
     * Gets a String result from the back end
     * @throws MembershipException
     */
    public static String getStringResult(JSONObject jsnObj, String resultKey) throws MembershipException, JSONException {
        String result = jsnObj.getString(resultKey);

        if (Util.isEmpty(result)) {
            throw new MembershipException();
        }

        return result;
    }

    /**
     * Gets a required String field from the backend
     * @throws MembershipException
     * @throws JSONException
     */
    public static String getRequiredField(JSONObject jsnObj, String fieldName) throws MembershipException, JSONException {
        String result = jsnObj.getString(fieldName);

        if (Util.isEmpty(result)) {
            throw new MembershipException();
        }

        return result;
    }

    /**
     * Gets an optional string field from the backend
     */
    public static String getOptionalField(JSONObject jsnObj, String fieldName) {
        // optString returns an empty string when the field is absent, never null.
        return jsnObj.optString(fieldName);
    }

    public static long getOptionalLong(JSONObject jsnObj, String fieldName) {
        // Returns 0 when the field is absent or not a number.
        return jsnObj.optLong(fieldName);
    }


    /**
     * Gets a required url field from the backend
     * @throws MembershipException
     * @throws JSONException
     */
    public static String getRequiredURLField(JSONObject jsnObj, String fieldName)
            throws MembershipException, JSONException {
        String url = getRequiredField(jsnObj, fieldName);

        // A present but invalid URL is returned as null rather than thrown.
        if (!URLValidator.validateUrl(url)) {
            url = null;
        }

        return url;
    }

    public static String getOptionalURLField(JSONObject jsnObj, String fieldName)
            throws MembershipException, JSONException {
        // An absent field reaches the validator as an empty string, and the result is null if the
        // validator rejects it.
        String url = getOptionalField(jsnObj, fieldName);

        if (!URLValidator.validateUrl(url)) {
            url = null;
        }

        return url;
    }

    public static boolean isValidJson(String json) {
        // Only object or array text counts. Null, empty and bare values such as "5" return false.
        if (!Util.isEmpty(json)) {
            try {
                new JSONObject(json);
            } catch (JSONException e ) {
                try {
                    new JSONArray(json);
                } catch (JSONException ne) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

}
