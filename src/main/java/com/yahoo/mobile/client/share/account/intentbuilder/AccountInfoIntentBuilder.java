package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.activity.AccountInfoActivity;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Build intent to start an activity that shows more account information from authenticated account
 */
public class AccountInfoIntentBuilder {

    private Context mAppContext;
    private Intent mIntent;

    /**
     * @param context the context
     */
    public AccountInfoIntentBuilder(Context context) {
        // Only the application context is kept, so the builder never holds an activity.
        mAppContext = context.getApplicationContext();
        mIntent = new Intent(mAppContext, AccountInfoActivity.class);
    }

    /**
     * @param username The username of the account which exist in the {@link AccountManager} and is currently logged in.
     * @throws IllegalStateException if the account is not logged in.
     */
    public AccountInfoIntentBuilder setUsername(String username)
            throws IllegalStateException, IllegalArgumentException {

        // The account is checked on every call, and one that is not logged in is rejected before
        // its name is stored.
        if (!AccountManager.getInstance(mAppContext).getAccountSynchronized(username).isLoggedIn()) {
            throw new IllegalStateException("account is not logged in");
        }

        mIntent.putExtra("account_name", username);

        return this;
    }

    public Intent build() {
        // setUsername must have succeeded first. The same intent instance is returned on every
        // call.
        if (Util.isEmpty(mIntent.getStringExtra("account_name"))) {
            throw new IllegalStateException("need to set username");
        }

        return mIntent;
    }

}
