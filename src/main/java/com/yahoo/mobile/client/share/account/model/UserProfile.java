/*
 * Collects optional name fields through a Builder and serializes them to a JSON string in which
 * each present field is wrapped with a privacy marker. build() copies the Builder's values into
 * the profile, and toJson writes only the fields that are non-null.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.util.JSONHelper;

import org.json.JSONObject;

/**
 * UserProfile is a model to represent basic profile information, serialized to JSON
 */
public class UserProfile {

    private final static String KEY_GIVEN_NAME = "givenName";
    private final static String KEY_FAMILY_NAME = "familyName";
    private final static String KEY_NICKNAME = "nickname";

    /**
     * Each attribute becomes {"v": value, "p": "PRIVATE"}; the "p" value is a constant, so every
     * written field is marked private.
     */
    private final static String KEY_USER_ATTRIBUTE = "v";
    private final static String KEY_PRIVATE = "p";
    private final static String VALUE_PRIVATE = "PRIVATE";

    private String mGivenName;
    private String mFamilyName;
    private String mNickname;

    private UserProfile(Builder builder) {
        mGivenName = builder.mGivenName;
        mFamilyName = builder.mFamilyName;
        mNickname = builder.mNickname;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public String getNickname() {
        return mNickname;
    }

    public String toJson() {
        JSONObject json = new JSONObject();

        // Only null is skipped; an empty string is still written. With only setFirstName("Kim")
        // called, the result is {"givenName":{"v":"Kim","p":"PRIVATE"}}.
        if (mGivenName != null) {
            JSONHelper.writeJONObject(json, KEY_GIVEN_NAME, createJsonObject(mGivenName));
        }

        if (mFamilyName != null) {
            JSONHelper.writeJONObject(json, KEY_FAMILY_NAME, createJsonObject(mFamilyName));
        }

        if (mNickname != null) {
            JSONHelper.writeJONObject(json, KEY_NICKNAME, createJsonObject(mNickname));
        }

        return json.toString();
    }

    private static JSONObject createJsonObject(String value) {
        JSONObject object = new JSONObject();
        JSONHelper.writeJONObject(object, KEY_USER_ATTRIBUTE, value);
        JSONHelper.writeJONObject(object, KEY_PRIVATE, VALUE_PRIVATE);
        return object;
    }

    public static class Builder {

        private String mGivenName;
        private String mFamilyName;
        private String mNickname;

        /**
         * The first and last names are stored as givenName and familyName, matching the JSON keys
         * they are written under.
         */
        public Builder setFirstName(String firstName) {
            mGivenName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            mFamilyName = lastName;
            return this;
        }

        public Builder setNickname(String nickname) {
            mNickname = nickname;
            return this;
        }

        /**
         * Each call creates a new profile from the builder's current values, so one builder can
         * produce several profiles.
         */
        public UserProfile build() {
            return new UserProfile(this);
        }
    }
}
