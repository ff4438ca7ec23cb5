/*
 * Turns a linked-accounts JSON response into LinkedAccount objects for one username by walking
 * results.credentials[i].credential and mapping its "type" string to the LinkedAccount type
 * constants. A JSONException or MembershipException anywhere in the walk discards the partial list
 * and returns null, so callers get null for a malformed response and an empty list when no
 * credential qualifies.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedAccountsResponseParser {

    private static final String TAG = "LinkedAccountsResponseParser";

    private static final String RESULTS = "results";
    private static final String CREDENTIAL = "credential";
    private static final String CREDENTIALS = "credentials";
    private static final String TYPE = "type";
    private static final String MAILBOX = "mailbox";
    private static final String SOCIAL = "social";
    private static final String EMAIL = "email";
    private static final String SPID = "spid";

    public static List<LinkedAccount> getLinkedAccountsListFromJson(String username, JSONObject jsonObject) {
        List<LinkedAccount> linkedAccounts = new ArrayList<>();
        try {
            // A missing "results" or "credentials", or an entry without a "credential" object,
            // throws JSONException and makes the whole result null.
            JSONObject result = jsonObject.getJSONObject(RESULTS);

            JSONArray credentials = result.getJSONArray(CREDENTIALS);
            for (int i = 0; i < credentials.length(); i++) {
                JSONObject parent = credentials.getJSONObject(i);
                JSONObject credential = parent.getJSONObject(CREDENTIAL);

                String type = JSONHelper.getOptionalField(credential, TYPE);
                if (Util.isEmpty(type)) {
                    // skip it if the type is empty
                    continue;
                }

                String email = JSONHelper.getOptionalField(credential, EMAIL);
                // spid goes through getRequiredField while email is optional; a
                // MembershipException from these reads fails the entire list, not just this entry.
                String spid = JSONHelper.getRequiredField(credential, SPID);

                // Types other than "mailbox" and "social" are skipped without error, just as an
                // empty type is above.
                if (MAILBOX.equals(type)) {
                    linkedAccounts.add(new LinkedAccount(username, email, spid, LinkedAccount.TYPE_MAILBOX));
                } else if (SOCIAL.equals(type)) {
                    linkedAccounts.add(new LinkedAccount(username, email, spid, LinkedAccount.TYPE_SOCIAL));
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception: "  + e.getLocalizedMessage());
            linkedAccounts = null;
        } catch (MembershipException e) {
            Log.e(TAG, "Membership Exception: " + e.getLocalizedMessage());
            linkedAccounts = null;
        }
        return linkedAccounts;
    }
}
