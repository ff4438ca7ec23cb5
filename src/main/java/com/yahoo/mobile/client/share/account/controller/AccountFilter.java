/*
 * Removes accounts whose YID or user name is in a set of excluded ids, and carries that set
 * through an Intent extra so another component can rebuild the same filter.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AccountFilter {

    public static final String EXTRA_ACCOUNT_FILTER = "ssoAccountFilter";
    private final Set<String> mFilteredOutYids = new HashSet<String>();

    /**
     * A null collection yields an empty filter, and duplicate ids collapse into the set.
     */
    public AccountFilter(Collection<String> filteredOutYids) {
        if (filteredOutYids != null) {
            mFilteredOutYids.addAll(filteredOutYids);
        }
    }

    /**
     * Null extras or a missing extra both give an empty filter, which filter() treats as a no-op.
     */
    public final static AccountFilter getFromIntentExtras(Bundle extras) {
        ArrayList<String> filtered = extras != null ? extras.getStringArrayList(EXTRA_ACCOUNT_FILTER):null;
        return new AccountFilter(filtered);
    }

    /**
     * Works in place, so the collection's iterator must support remove. Example: with ids {"bob"},
     * an account whose YID is "x" but whose user name is "bob" is removed.
     */
    public void filter(Collection<IAccount> accounts) {
        // Check to see if we have a filter and a collection to filter
        if (mFilteredOutYids.isEmpty() || Util.isEmpty(accounts)) {
            return;
        }

        Iterator<IAccount> iter = accounts.iterator();
        while (iter.hasNext()) {
            IAccount account = iter.next();
            boolean filter = false;
            for (String id : mFilteredOutYids) {
                // Now we match by YID or username...
                if (id.equals(account.getYID()) || id.equals(account.getUserName())) {
                    filter = true;
                    break;
                }
            }

            // Remove the account
            if (filter) {
                iter.remove();
            }
        }
    }

    /**
     * An empty filter writes no extra; reading that intent back through getFromIntentExtras still
     * gives an empty filter.
     */
    public void writeToIntent(Intent intent) {
        if (!Util.isEmpty(mFilteredOutYids)) {
            intent.putStringArrayListExtra(EXTRA_ACCOUNT_FILTER, new ArrayList<String>(mFilteredOutYids));
        }
    }
}
