/*
 * Holds one item of an account info group, read from a JSON object into four optional string
 * fields that are exposed through getters. A null object is rejected with an exception.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoGroupItem {

    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "desc";
    private static final String KEY_URI = "href";
    /**
     * The uri field is read from the href key, not from a key named uri.
     */
    private static final String KEY_AUTH_LEVEL = "authLevel";

    private String title;
    private String description;
    private String uri;
    private String authLevel;

    public AccountInfoGroupItem(JSONObject response) throws JSONException, MembershipException {

        // This throws IllegalArgumentException, which is unchecked and not among the declared
        // exceptions, so callers that catch only JSONException or MembershipException will not
        // catch it.
        if(response == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        title = JSONHelper.getOptionalField(response, KEY_TITLE);
        description = JSONHelper.getOptionalField(response, KEY_DESC);
        uri = JSONHelper.getOptionalField(response, KEY_URI);
        authLevel = JSONHelper.getOptionalField(response, KEY_AUTH_LEVEL);

    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUri() {
        return uri;
    }

    public String getAuthLevel() {
        return authLevel;
    }

}
