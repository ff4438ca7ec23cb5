package com.yahoo.mobile.client.share.account.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to encapsulate the error object returned by the server
 */

public class ErrorResponse {
    private static final String TAG = "ErrorResponse";

    /**
     * <code>KEY_JSON_ERROR</code> is the string key for error object.
     */
    private static final String KEY_JSON_ERROR = "error";

    /**
     * <code>KEY_JSON_LOCALIZED_MESSAGE</code> is the string key for localized message.
     */
    private static final String KEY_JSON_LOCALIZED_MESSAGE = "localizedMessage";

    /**
     * <code>KEY_JSON_ERROR_MESSAGE</code> is the string key for message.
     */
    private static final String KEY_JSON_ERROR_MESSAGE = "message";

    /**
     * <code>KEY_JSON_ERROR_RESPONSE_BODY</code> is the string key for response object.
     */
    private static final String KEY_JSON_ERROR_RESPONSE_BODY = "response";

    /**
     * <code>KEY_JSON_ERROR_RESPONSE_BODY_ACTION</code> is the string key for response body action.
     */
    private static final String KEY_JSON_ERROR_RESPONSE_BODY_ACTION = "action";

    /**
     * <code>KEY_JSON_ERROR_RESPONSE_BODY_MESSAGE</code> is the string key for response body
     * message.
     */
    private static final String KEY_JSON_ERROR_RESPONSE_BODY_MESSAGE = "message";

    /**
     * <code>KEY_JSON_ERROR_ID</code> is the string key for errorId.
     */
    private static final String KEY_JSON_ERROR_ID = "errorId";

    private String localizedMessage;
    private String message;
    private String errorId;
    private ResponseBody responseBody;

    public String getLocalizedMessage() {
        return this.localizedMessage;
    }

    public String getErrorId() {
        return this.errorId;
    }

    public String getMessage() {
        return this.message;
    }

    public ResponseBody getResponseBody() {
        return this.responseBody;
    }

    /**
     * Parses a body of the form {"error": {...}}. The inner localizedMessage, message and errorId
     * are all required. Any parse failure is logged and returns null, so callers never get a
     * partly filled object and must check for null.
     */
    public static ErrorResponse fromJson(String jsonError) {
        ErrorResponse errorResponse = new ErrorResponse();

        try {
            JSONObject jsonObject = new JSONObject(jsonError);

            JSONObject errorObject = jsonObject.getJSONObject(KEY_JSON_ERROR);
            errorResponse.localizedMessage =
                errorObject.getString(KEY_JSON_LOCALIZED_MESSAGE);
            errorResponse.message = errorObject.getString(KEY_JSON_ERROR_MESSAGE);
            errorResponse.errorId = errorObject.getString(KEY_JSON_ERROR_ID);
            // The nested "response" object is optional, and getResponseBody returns null when it
            // is absent. When present, both its action and message are required; if either is
            // missing, the whole parse yields null.
            if (errorObject.has(KEY_JSON_ERROR_RESPONSE_BODY)) {
                JSONObject responseBody = errorObject.getJSONObject(KEY_JSON_ERROR_RESPONSE_BODY);

                errorResponse.responseBody = new ResponseBody();
                errorResponse.responseBody.action =
                    responseBody.getString(KEY_JSON_ERROR_RESPONSE_BODY_ACTION);
                errorResponse.responseBody.message =
                    responseBody.getString(KEY_JSON_ERROR_RESPONSE_BODY_MESSAGE);

            }
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
            errorResponse = null;
        }

        return errorResponse;
    }

    /**
     * Holds the optional nested "response" object. Its fields are set only by fromJson.
     */
    public static class ResponseBody {
        private String action;
        private String message;

        public String getAction() {
            return this.action;
        }

        public String getMessage() {
            return this.message;
        }
    }

}
