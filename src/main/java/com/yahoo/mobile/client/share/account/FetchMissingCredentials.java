/*
 * Goes through every account held by the account manager. For each logged-in account whose tcrumb
 * or crumb is empty, it calls refreshCookies on whatever thread runs it. A null manager or an
 * empty account set does nothing.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.util.Util;

import java.util.Set;

public class FetchMissingCredentials implements Runnable {

    IAccountManager mAccountManager;

    public FetchMissingCredentials(IAccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void run() {
        if (mAccountManager != null) {
            Set<IAccount> accounts = mAccountManager.getAllAccounts();
            if (!Util.isEmpty(accounts)) {
                for (IAccount account : accounts) {
                    if (account.isLoggedIn()) {
                        if (Util.isEmpty(account.getTcrumb()) || Util.isEmpty(account.getCrumb()))
                            account.refreshCookies();
                    }
                }
            }
        }

    }
}
