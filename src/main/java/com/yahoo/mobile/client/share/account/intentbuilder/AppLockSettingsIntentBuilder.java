/*
 * Creates an explicit intent for the security protection screen, but only when the
 * ENABLE_LOCK_PROTECTION boolean resource is true; otherwise build throws instead of returning an
 * intent.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.activity.SecurityProtectionActivity;

/**
 * Build intent to start SecurityProtectionActivity for lock protection setting
 */
public class AppLockSettingsIntentBuilder {
    private final Context mContext;


    public AppLockSettingsIntentBuilder(Context context) {
        mContext = context;
    }

    public Intent build() {
        // The resource is read on every build call and nothing is cached, so each successful call
        // returns a fresh intent.
        final boolean shouldEnableLockProtection = mContext.getResources().getBoolean(R.bool.ENABLE_LOCK_PROTECTION);
        if (!shouldEnableLockProtection) {
             throw new UnsupportedOperationException("App Security setting is not supported when 'ENABLE_LOCK_PROTECTION' is false");
        }
        return new Intent(mContext, SecurityProtectionActivity.class);
    }
}
