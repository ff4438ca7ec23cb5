/*
 * Prepares an intent for the terms-and-privacy web screen with reason 2 and the current active
 * account under yid. Both extras are fixed at construction, so build returns the same intent every
 * time.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.activity.TermsAndPrivacyWebActivity;

public class PrivacyIntentBuilder {

    private final Intent mIntent;

    public PrivacyIntentBuilder(Context context) {
        mIntent = new Intent(context.getApplicationContext(), TermsAndPrivacyWebActivity.class);
        mIntent.putExtra("account_web_activity_reason", 2);
        mIntent.putExtra("yid", AccountManager.getInstance(context).getCurrentActiveAccount());
    }

    public Intent build() {
        return mIntent;
    }
}
