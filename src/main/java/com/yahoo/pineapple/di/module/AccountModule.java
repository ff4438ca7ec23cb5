package com.yahoo.pineapple.di.module;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.MainApplication;

/**
 * Module whose single method returns AccountManager.getInstance for the given application.
 */
public class AccountModule {

    /**
     * This method provides the Yahoo! account manager for this mobile app
     */
    IAccountManager createAccountManager(MainApplication mainApplication, YSNSnoopy ysnSnoopy) {
        // Yahoo! Account setup
        return AccountManager.getInstance(mainApplication);
    }
}
