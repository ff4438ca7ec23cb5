/*
 * Parses an account info JSON string into a list of groups and a list of features, each built by
 * its own model class. Groups are parsed strictly, so one bad group fails the whole response,
 * while features that fail to parse are skipped. Either key may be absent, which leaves its list
 * empty.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoResponse {

    private static final String KEY_GROUPS = "groups";
    private static final String KEY_FEATURES = "features";

    private List<AccountInfoGroup> mGroups;
    private List<AccountInfoFeature> mFeatures;

    public AccountInfoResponse(String jsonString) throws JSONException, MembershipException {

        if(jsonString == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        // The lists are created before parsing, so the getters return empty lists rather than null
        // when a key is missing.
        mGroups = new ArrayList<>();
        mFeatures = new ArrayList<>();

        JSONObject json = new JSONObject(jsonString);

        if(json.has(KEY_GROUPS)) {
            JSONArray jsonGroups = json.getJSONArray(KEY_GROUPS);
            for (int i = 0; i < jsonGroups.length(); i++) {
                // The cast throws ClassCastException if an entry is not an object, unlike the
                // getJSONObject call used for features.
                JSONObject jsonGroup = (JSONObject) jsonGroups.get(i);
                mGroups.add(new AccountInfoGroup(jsonGroup));
            }
        }

        if(json.has(KEY_FEATURES)) {
            JSONArray jsonFeatures = json.getJSONArray(KEY_FEATURES);

            for (int i = 0; i < jsonFeatures.length(); i++) {
                JSONObject jsonFeature = jsonFeatures.getJSONObject(i);

                // silently drop account features that we cannot parse
                try {
                    mFeatures.add(new AccountInfoFeature(jsonFeature));
                } catch (MembershipException e) {
                    // expect some errors with the feature/items, just ignore
                }
            }
        }
    }

    public List<AccountInfoGroup> getGroups() {
        return mGroups;
    }

    public List<AccountInfoFeature> getFeatures() {
        return mFeatures;
    }

}
