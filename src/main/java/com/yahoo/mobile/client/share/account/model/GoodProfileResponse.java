/*
 * Parses a get-profile JSON string into profile fields in one constructor pass, then exposes them
 * through plain getters. Every value is read from the nested "profile" object into locals and
 * assigned to the fields only at the end, so a parse failure throws before any field is set.
 * Fields read with getString are required and throw JSONException when absent, while those read
 * with optString default to an empty string.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GoodProfileResponse is a model to represent basic profile information
 * returned from the get profile API.
 */
public class GoodProfileResponse {

    /**
     * Top-level key; every other key below is looked up inside this object, not at the root.
     */
    public static final String JSON_KEY_PROFILE = "profile";

    public static final String JSON_KEY_GUID = "guid";
    public static final String JSON_KEY_IMAGE = "image";
    public static final String JSON_KEY_IMAGE_URL = "imageUrl";
    public static final String JSON_KEY_MEMBER_SINCE = "memberSince";
    public static final String JSON_KEY_NICKNAME = "nickname";

    public static final String JSON_KEY_EMAIL = "emails";
    public static final String JSON_KEY_EMAIL_PRIMARY = "primary";
    public static final String JSON_KEY_EMAIL_HANDLE = "handle";

    public static final String JSON_KEY_FIRST_NAME = "givenName";
    public static final String JSON_KEY_LAST_NAME = "familyName";

    /**
     * The GUID of the user
     */
    private String guid;

    /**
     * The first name
     */
    private String firstName;

    /**
     * The last name
     */
    private String lastName;

    /**
     * The nickname
     */
    private String nickname;

    /**
     * The profile image URI
     */
    private String imageUri;

    /**
     * The primary email
     */
    private String primaryEmail;

    /**
     * The memberSince date of the user
     */
    private String memberSince;

    /**
     * Parses a GoodProfileResponse from the JSON response
     * @param response the JSON response string
     */
    public GoodProfileResponse(String response)
            throws JSONException, IllegalArgumentException {
        // Checked up front so a null input fails with IllegalArgumentException before the
        // JSONObject constructor is reached.
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        final JSONObject result = new JSONObject(response);

        final JSONObject jObject = result.getJSONObject(JSON_KEY_PROFILE);
        String guidValue = jObject.getString(JSON_KEY_GUID);
        // Required: both the "image" object and its "imageUrl" must be present, or JSONException
        // is thrown.
        String imageUrlValue = jObject.getJSONObject(JSON_KEY_IMAGE).getString(JSON_KEY_IMAGE_URL);
        // The name fields are optional; a missing key yields an empty string, not null.
        String firstNameValue = jObject.optString(JSON_KEY_FIRST_NAME);
        String lastNameValue = jObject.optString(JSON_KEY_LAST_NAME);
        String nicknameValue = jObject.optString(JSON_KEY_NICKNAME);

        // Stays null when no primary email is found, unlike the other optional fields, which fall
        // back to an empty string.
        String primaryEmailValue = null;

        // "emails" may be a single object or an array; optJSONObject returns null when the value
        // is an array, which sends control to the array branch.
        JSONObject jsonPrimaryEmail = jObject.optJSONObject(JSON_KEY_EMAIL);
        if (!Util.isEmpty(jsonPrimaryEmail)) {
            // A single email object counts only when its "primary" flag is true; a missing flag
            // reads as false.
            if (jsonPrimaryEmail.optBoolean(JSON_KEY_EMAIL_PRIMARY)) {
                primaryEmailValue = jsonPrimaryEmail.optString(JSON_KEY_EMAIL_HANDLE);
            }
        } else {
            JSONArray jsonPrimaryEmails = jObject.optJSONArray(JSON_KEY_EMAIL);
            if (!Util.isEmpty(jsonPrimaryEmails)) {
                // The loop has no break, so when several entries are marked primary the last one
                // wins: for [{primary:true,handle:a},{primary:true,handle:b}] the result is b.
                for (int i = 0; i < jsonPrimaryEmails.length(); i++) {
                    JSONObject jEmail = jsonPrimaryEmails.optJSONObject(i);
                    if (!Util.isEmpty(jEmail) && jEmail.optBoolean(JSON_KEY_EMAIL_PRIMARY)) {
                        primaryEmailValue = jEmail.optString(JSON_KEY_EMAIL_HANDLE);
                    }
                }
            }
        }

        String memberSinceValue = jObject.optString(JSON_KEY_MEMBER_SINCE);

        this.guid = guidValue;
        this.firstName = firstNameValue;
        this.lastName = lastNameValue;
        this.nickname = nicknameValue;
        this.imageUri = imageUrlValue;
        this.primaryEmail = primaryEmailValue;
        this.memberSince = memberSinceValue;
    }

    public String getGuid() {
        return guid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public String getMemberSince() {
        return memberSince;
    }
}
