/*
 * Hands the system this app's account authenticator binder when bound with the authenticator
 * intent action, and returns null for any other action.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticatorService extends Service {
    private static AccountAuthenticator sAccountAuthenticator = null;
    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        if (android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()))
            ret = getAuthenticator().getIBinder();
        return ret;
    }

    /**
     * Creates one AccountAuthenticator on first use and keeps it static, so all service instances
     * share it.
     */
    private AccountAuthenticator getAuthenticator() {
        if (sAccountAuthenticator == null)
            sAccountAuthenticator = new AccountAuthenticator(this);
        return sAccountAuthenticator;
    }
}
