package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of the account info screen, with its items.
 */
public class AccountInfoGroup {

    private static final String KEY_TITLE = "title";
    private static final String KEY_ITEMS = "items";

    private String title;
    private List<AccountInfoGroupItem> items = new ArrayList<>();

    public AccountInfoGroup(JSONObject response) throws JSONException, MembershipException {
        title = JSONHelper.getOptionalField(response, KEY_TITLE);
        JSONArray jsonItems = response.optJSONArray(KEY_ITEMS);
        if (jsonItems != null) {
            for (int i = 0; i < jsonItems.length(); i++) {
                items.add(new AccountInfoGroupItem(jsonItems.getJSONObject(i)));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<AccountInfoGroupItem> getItems() {
        return items;
    }
}
