/*
 * Produces an explicit intent for the account switcher screen; the constructor builds it once with
 * no extras, and every build call returns that same instance.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountSwitcherActivity;

/**
 * Builder for accounts switcher in-app page.
 */
public class AccountSwitcherActivityIntentBuilder {

    private Context mAppContext;
    private Intent mIntent;

    public AccountSwitcherActivityIntentBuilder(Context context) {
        mAppContext = context.getApplicationContext();
        mIntent = new Intent(mAppContext, AccountSwitcherActivity.class);
    }

    public Intent build() {
        return mIntent;
    }
}
