package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoFeature {
    // json keys
    private static final String KEY_NAME = "name";
    private static final String KEY_ENABLED = "enabled";

    public static final String FEATURE_NAME_REMOVE_ACCOUNT = "removeAccount";

    public String name;
    public boolean isEnabled;

    /**
     * Create an Account Info Feature (or Info item) with the JSON object
     * @param json JSON object
     * @throws MembershipException if it cannot create Account feature
     */
    public AccountInfoFeature(JSONObject json) throws MembershipException {
        // Both keys are required, and any JSON error becomes MembershipException.
        // AccountInfoResponse catches that exception to drop the feature.
        try {
            this.name = json.getString(KEY_NAME);
            this.isEnabled = json.getBoolean(KEY_ENABLED);
        } catch (JSONException e) {
            throw new MembershipException("invalid account feature json");
        }

    }
}
