/*
 * Prepares an intent for the terms-and-privacy web screen with reason 1, where the privacy builder
 * uses 2, and the current active account under yid. All extras are fixed at construction.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.activity.TermsAndPrivacyWebActivity;

public class TermsIntentBuilder {

    private final Intent mIntent;

    public TermsIntentBuilder(Context context) {
        mIntent = new Intent(context.getApplicationContext(), TermsAndPrivacyWebActivity.class);
        mIntent.putExtra("account_web_activity_reason", 1);
        mIntent.putExtra("yid", AccountManager.getInstance(context).getCurrentActiveAccount());
    }

    public Intent build() {
        return mIntent;
    }


}
