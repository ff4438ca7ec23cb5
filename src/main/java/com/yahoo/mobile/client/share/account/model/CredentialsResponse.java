/*
 * Parses a credentials JSON response into plain string and long fields that the rest of the
 * program reads through getters. The constructor reads the integer result first and fills the
 * credential fields only for result codes 0, 1260 and 1261. For any other code, every field except
 * result stays at its default. parseCookies flattens the "cookies" object into "NAME=value"
 * strings, keeps the raw cookie JSON, and converts the T-cookie expiry from seconds to
 * milliseconds.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Class represents a credential response
 *
 */

public class CredentialsResponse {

    /**
     * Keys of the top-level response object; the cookie-name keys are looked up inside the
     * "cookies" object.
     */
    public static final String ELEM_DATA_RESULT = "result";
    public static final String ELEM_DATA_USERNAME = "alias";
    public static final String ELEM_DATA_LOGIN = "login";
    public static final String ELEM_DATA_GUID = "guid";
    public static final String ELEM_DATA_TOKEN = "token";
    public static final String ELEM_DATA_TIMESTAMP = "ts";
    public static final String ELEM_DATA_REGTIME = "regTime";
    public static final String ELEM_DATA_COOKIES = "cookies";
    public static final String ELEM_DATA_COOKIE_B = "B";
    public static final String ELEM_DATA_COOKIE_F = "F";
    public static final String ELEM_DATA_COOKIE_FS = "FS";
    public static final String ELEM_DATA_COOKIE_Y = "Y";
    public static final String ELEM_DATA_COOKIE_T = "T";
    public static final String ELEM_DATA_COOKIE_SSL = "SSL";
    public static final String ELEM_DATA_COOKIE_AO = "AO";
    public static final String ELEM_DATA_CRUMB = "crumb";
    public static final String ELEM_DATA_TCRUMB = "tcrumb";
    public static final String ELEM_DATA_STCSCRUMB = "scrumb";
    public static final String ELEM_DATA_TCOOKIEEXP = "tcookieexp";
    public static final String ELEM_DATA_PROG_REG_URI = "progregUri";
    public static final String ELEM_DATA_MIGRATION_URI = "tumblrMigrationUri";

    private int result;
    private String yid;
    private String username;
    private String guid;
    private String token;
    private String cookieB;
    private String cookieF;
    private String cookieFS;
    private String cookieY;
    private String cookieT;
    private String cookieSSL;
    private String cookieAO;
    private String crumb;
    private String tcrumb;
    private String cookieTExp;
    private String stcScrumb;
    private String progRegUri;
    private String migrationUri;
    private long regTime;
    /**
     * The "cookies" object as one JSON string, with values not prefixed.
     */
    private String allCookies;

    /**
     * Throws JSONException for text that isn't a JSON object, or when parseCookies finds cookies
     * but no expiry.
     */
    public CredentialsResponse(String response) throws JSONException, IllegalArgumentException, MembershipException {

        // Rejected before parsing so that a null response fails with a clear message.
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        JSONObject responseJson = new JSONObject(response);
        // Read before anything else because it decides whether any other field is parsed.
        result = JSONHelper.getIntResult(responseJson, ELEM_DATA_RESULT);

        // Only the result codes 0, 1260 and 1261 carry credential data
        if (result == 0 || result == 1260 ||
                result == 1261) {
            username = JSONHelper.getOptionalField(responseJson, ELEM_DATA_USERNAME);
            // The yid comes from the "login" key, while the username comes from "alias".
            yid = JSONHelper.getOptionalField(responseJson, ELEM_DATA_LOGIN);
            guid = JSONHelper.getOptionalField(responseJson, ELEM_DATA_GUID);

            token = JSONHelper.getOptionalField(responseJson, ELEM_DATA_TOKEN);

            // The optional-long helper supplies regTime, which getRegTime returns as a primitive
            // long.
            regTime = JSONHelper.getOptionalLong(responseJson, ELEM_DATA_REGTIME);

            // Runs before crumbs are read, so a JSONException from the cookie expiry aborts the
            // whole constructor.
            parseCookies(responseJson);
            crumb = JSONHelper.getOptionalField(responseJson, ELEM_DATA_CRUMB);
            tcrumb = JSONHelper.getOptionalField(responseJson, ELEM_DATA_TCRUMB);
            stcScrumb = JSONHelper.getOptionalField(responseJson, ELEM_DATA_STCSCRUMB);

            progRegUri = JSONHelper.getOptionalField(responseJson, ELEM_DATA_PROG_REG_URI);
            migrationUri = JSONHelper.getOptionalField(responseJson, ELEM_DATA_MIGRATION_URI);
        }
    }

    private void parseCookies(JSONObject responseJson) throws JSONException, MembershipException {

        JSONObject cookies;
        try {
            cookies = responseJson.getJSONObject(ELEM_DATA_COOKIES);
        } catch (JSONException e) {
            // Without a "cookies" object, every cookie field, allCookies and cookieTExp stay null,
            // and no error is raised.
            return;
        }

        allCookies = cookies.toString();

        cookieB = JSONHelper.getOptionalField(cookies, ELEM_DATA_COOKIE_B);
        // Only non-empty values get the name prefix; for example, a B value of "abc" becomes
        // "B=abc", while an empty value is kept unchanged.
        if (!Util.isEmpty(cookieB)) {
            cookieB = ELEM_DATA_COOKIE_B + "=" + cookieB;
        }
        cookieF = JSONHelper.getOptionalField(cookies, ELEM_DATA_COOKIE_F);
        if (!Util.isEmpty(cookieF)) {
            cookieF = ELEM_DATA_COOKIE_F + "=" + cookieF;
        }
        cookieFS = JSONHelper.getOptionalField(cookies, ELEM_DATA_COOKIE_FS);
        if (!Util.isEmpty(cookieFS)) {
            cookieFS = ELEM_DATA_COOKIE_FS + "=" + cookieFS;
        }

        cookieY = JSONHelper.getOptionalField(cookies, ELEM_DATA_COOKIE_Y);
        if (!Util.isEmpty(cookieY)) {
            cookieY = ELEM_DATA_COOKIE_Y + "=" + cookieY;
        }
        cookieT = JSONHelper.getOptionalField(cookies, ELEM_DATA_COOKIE_T);
        if (!Util.isEmpty(cookieT)) {
            cookieT = ELEM_DATA_COOKIE_T + "=" + cookieT;
        }
        cookieSSL = JSONHelper.getOptionalField(cookies, ELEM_DATA_COOKIE_SSL);
        if (!Util.isEmpty(cookieSSL)) {
            cookieSSL = ELEM_DATA_COOKIE_SSL + "=" + cookieSSL;
        }
        cookieAO = JSONHelper.getOptionalField(cookies, ELEM_DATA_COOKIE_AO);
        if (!Util.isEmpty(cookieAO)) {
            cookieAO = ELEM_DATA_COOKIE_AO + "=" + cookieAO;
        }

        // The expiry is sent in seconds and kept in milliseconds
        cookieTExp = Long.toString(responseJson.getLong(ELEM_DATA_TCOOKIEEXP) * 1000);
    }

    /**
     * @return The result code of the login
     */
    public int getResult() {
        // Set for every parsed response, including codes that skip the credential fields.
        return result;
    }

    /**
     * @return The yahooId of the logged-in userdata
     */
    public String getYid() {
        return yid;
    }

    /**
     * @return The GUID of the logged-in user
     */
    public String getGUID() {
        return guid;
    }

    /**
     * @return The Y and T token generated by the server
     */
    public String getToken() {
        return token;
    }

    /**
     * @return The username of the logged-in user
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return Get the AO cookie
     */
    public String getCookieAO() {
        return cookieAO;
    }

    /**
     * @return Get the B cookie
     */
    public String getCookieB() {
        return cookieB;
    }

    /**
     * @return Get the F cookie
     */
    public String getCookieF() {
        return cookieF;
    }

    /**
     * @return Get the FS cookie
     */
    public String getCookieFS() {
        return cookieFS;
    }

    /**
     * @return Get the T cookie
     */
    public String getCookieT() {
        // Already in "T=value" form, or null when the response had no cookies object.
        return cookieT;
    }

    /**
     * @return Get the Y cookie
     */
    public String getCookieY() {
        return cookieY;
    }

    /**
     * @return Get the SSL cookie
     */
    public String getCookieSSL() {
        return cookieSSL;
    }

    /**
     * @return Get the T cookie expiratry time
     */
    public String getCookieTExp() {
        // Milliseconds as a decimal string, or null when the response had no cookies object.
        return cookieTExp;
    }

    /**
     * @return Get the regTime user's registration time on Yahoo! API system.
     */
    public long getRegTime() {
        return regTime;
    }

    /**
     * @return Get all cookies
     */
    public String getAllCookies() {
        // Raw JSON of the "cookies" object, with values not prefixed by their names.
        return allCookies;
    }

    /**
     * @return Get the crumb
     */
    public String getCrumb() {
        return crumb;
    }

    /**
     * @return Get the tcrumb
     */
    public String getTcrumb() {
        return tcrumb;
    }

    /**
     * @return Get the stcScrumb
     */
    public String getStcScrumb() {
        return stcScrumb;
    }

    /**
     * @return Get the progRegUri
     */
    public String getProgRegUri() {
        return progRegUri;
    }

    /**
     * @return Get the migrationUri
     */
    public String getMigrationUri() {
        // Read only for codes 0, 1260 and 1261; otherwise null.
        return migrationUri;
    }
}
