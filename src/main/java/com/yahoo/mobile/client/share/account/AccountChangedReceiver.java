package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AccountChangedReceiver extends BroadcastReceiver {

    /**
     * Intent action notifying that an account has been modified; the cached
     * data of that account is reset on receipt.
     */
    public static final String ACTION_ACCOUNT_MODIFIED =
            "com.yahoo.android.account.modified";
    protected static final String EXTRA_YID =
            "yid";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ACCOUNT_MODIFIED.equals(intent.getAction())) {

            AccountManager accountManager =
                    (AccountManager) AccountManager.getInstance(context.getApplicationContext());
            Account account = (Account) accountManager.getCachedAccount(
                    intent.getStringExtra(EXTRA_YID));

            if (account != null) {
                account.resetCache();
            }
        }
    }
}
