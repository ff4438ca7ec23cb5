/*
 * Builds an explicit intent for the manage-accounts list screen. The intent starts with no target,
 * and each build call sets its class on the application context and returns the same instance.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.controller.activity.ManageAccountsListActivity;

public class ManageAccountsIntentBuilder {
    private final Context mContext;
    private final Intent manageAccountsIntent;

    /**
     * Public result codes numbered 1 and 2, so the two outcomes stay distinct when compared
     * against an activity result.
     */
    public static final int RESULT_NO_ACCOUNTS = 1;
    public static final int RESULT_ACTIVE_ACCOUNT_REMOVED = 2;

    public ManageAccountsIntentBuilder(Context context) {
        mContext = context.getApplicationContext();
        manageAccountsIntent = new Intent();
    }

    public ManageAccountsIntentBuilder setDismissActivityWhenNoAccounts() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public ManageAccountsIntentBuilder setDismissActivityWhenActiveAccountRemoved() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public Intent build() {
        manageAccountsIntent.setClass(mContext, ManageAccountsListActivity.class);
        return manageAccountsIntent;
    }
}
