/*
 * Reads the heading fields through the item constructor, then reads each entry of the optional
 * items array as a plain item, keeping their order.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of the account info screen: a heading row followed by its items.
 */
public class AccountInfoGroup extends AccountInfoGroupItem {

    private static final String KEY_ITEMS = "items";

    private List<AccountInfoGroupItem> items = new ArrayList<>();

    public AccountInfoGroup(JSONObject response) throws JSONException, MembershipException {
        super(response);
        // A missing or non-array items value leaves the group with no items.
        JSONArray jsonItems = response.optJSONArray(KEY_ITEMS);
        if (jsonItems != null) {
            for (int i = 0; i < jsonItems.length(); i++) {
                // A malformed entry throws and fails the whole group rather than being skipped.
                items.add(new AccountInfoGroupItem(jsonItems.getJSONObject(i)));
            }
        }
    }

    public List<AccountInfoGroupItem> getItems() {
        return items;
    }
}
