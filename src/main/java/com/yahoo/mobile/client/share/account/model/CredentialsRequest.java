package com.yahoo.mobile.client.share.account.model;

import android.content.Context;
import android.net.Uri;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Class represents credential request for Auth 2.0
 *
 */

public class CredentialsRequest {

    static final String CREDENTIALS_PATH = "auth/2.0/credentials";

    static final String ELEM_DATA_TIMESTAMP = "ts";
    static final String ELEM_DATA_CREDS_TYPE = "credentialTypes";
    static final String ELEM_DATA_PUSH_DEVICE = "pushDevice";

    // push device specific paramenters
    static final String ELEM_DATA_DEVICE_ID = "deviceId";
    static final String ELEM_DATA_DEVICE_NAME = "deviceName";
    static final String ELEM_DATA_DEVICE_TYPE = "deviceType";
    static final String ELEM_DATA_APP_ID = "appId";

    /**
     * We need to request other credentials from server besides SLCC and T.
     */
    static final String SLCC = "slcc";
    static final String TOKEN = "token";
    static final String COOKIES = "cookies";
    static final String TOTP_SEED = "totpSeed";
    static final String CRUMB = "crumb";
    static final String TCRUMB = "tcrumb";

    /**
     * Scrumb is the special credentials that we should only request it when absolutely necessary
     */
    static final String SCRUMB = "scrumb";

    /**
     * list of requested credentials
     */
    private List<String> mCredentials;

    /*
     * T or SLCC
     */
    private final String mAuthenticatorValue;
    private final String mAuthenticatorType;

    /**
     * Factory method to create a CredentialsRequest object with a T
     *
     * @param T The Y and T token jsonstring or the V2 format of the token
     * @return A CredentialsRequest object
     */
    public static CredentialsRequest createWithToken(String T) {
        return new CredentialsRequest(TOKEN, T);
    }

    /**
     * Factory method to create a CredentialsRequest object with an SLCC
     *
     * @param slcc The SLCC jwt string to do the login
     * @return A CredentialsRequest object
     */
    public static CredentialsRequest createWithSlcc(String slcc) {
        return new CredentialsRequest(SLCC, slcc);
    }

    /**
     * An empty credential is rejected. A type other than SLCC or TOKEN leaves mCredentials null,
     * so requestedCredentials returns null for it.
     */
    protected CredentialsRequest(final String type, final String credential) throws IllegalArgumentException {
        if (Util.isEmpty(credential)) {
            throw new IllegalArgumentException("Empty authenticator value");
        }

        mAuthenticatorType = type;
        mAuthenticatorValue = credential;

        // An SLCC request also asks for a token; a token request leaves token out of the list.
        if (mAuthenticatorType.equals(SLCC)) {
            // Arrays.asList is fixed-size. Copying into an ArrayList lets setFetchScrumb add to
            // it.
            mCredentials = new ArrayList<>(Arrays.asList(new String[]{TOKEN, COOKIES, TOTP_SEED, CRUMB, TCRUMB}));
        } else if (mAuthenticatorType.equals(TOKEN)) {
            mCredentials = new ArrayList<>(Arrays.asList(new String[]{COOKIES, TOTP_SEED, CRUMB, TCRUMB}));
        }
    }

    /**
     * @return A request URI that could be passed along to network layer to do an actual http request.
     */
    public String getRequestUrl(Context context) {
        Uri.Builder builder = AccountManager.serverUri(AccountManager.LOGIN_SERVER(context));

        // encodedPath inserts the path as-is, without re-encoding. The result is https, the login
        // server host, then auth/2.0/credentials.
        builder.encodedPath(CREDENTIALS_PATH);

        return builder.toString();
    }

    public JSONObject getRequestBody(Context context) {
        JSONObject params = new JSONObject();
        // The body key is the type string itself, either "slcc" or "token", with the credential as
        // its value.
        JSONHelper.writeJONObject(params, authenticatorType(), authenticatorValue());
        JSONHelper.writeJONObject(params, ELEM_DATA_CREDS_TYPE, new JSONArray(requestedCredentials()));
        JSONHelper.writeJONObject(params, ELEM_DATA_PUSH_DEVICE, getDeviceInfo(context));
        // The timestamp is sent in seconds, not milliseconds.
        JSONHelper.writeJONObject(params, ELEM_DATA_TIMESTAMP, AccountUtils.millisToSeconds(System.currentTimeMillis()));
        return params;
    }

    /**
     * Returns null if any put fails, in which case the pushDevice entry gets a null value.
     */
    private JSONObject getDeviceInfo(Context context) {
        JSONObject deviceInfo = null;
        try {
            deviceInfo = new JSONObject();
            deviceInfo.put(ELEM_DATA_DEVICE_ID, AccountUtils.getDeviceId(context));
            deviceInfo.put(ELEM_DATA_DEVICE_NAME, AccountUtils.getDeviceName());
            deviceInfo.put(ELEM_DATA_DEVICE_TYPE, AccountUtils.getDeviceName());
            deviceInfo.put(ELEM_DATA_APP_ID, context.getPackageName());
        } catch (JSONException e) {
            deviceInfo = null;
        }
        return deviceInfo;
    }

    /**
     * Call this method to request scrumb credentials. By default scrumb is not requested.
     */
    public void setFetchScrumb() {
        mCredentials.add(SCRUMB);
    }

    /**
     * @return The list of requested credentials.
     */
    public List<String> requestedCredentials() {
        return mCredentials;
    }

    /**
     * @return The T or SLCC value to send in the credentials request.
     */
    public String authenticatorValue() {
        return mAuthenticatorValue;
    }

    public String authenticatorType() {
        return mAuthenticatorType;
    }
}
