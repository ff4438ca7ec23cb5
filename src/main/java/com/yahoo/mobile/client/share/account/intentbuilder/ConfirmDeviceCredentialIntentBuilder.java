/*
 * Builds the intent that asks the user to confirm their device screen-lock credential, delegating
 * its creation to the security manager held by the account manager. The title and description
 * setters are optional and chain. Build first checks keyguard support, then fills any empty text
 * from string resources, and finally hands both strings to the security manager.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.util.Util;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConfirmDeviceCredentialIntentBuilder {
    private Context mAppContext;
    private String mTitle;
    private String mDescription;

    public ConfirmDeviceCredentialIntentBuilder(Context context) {
        mAppContext = context;
    }

    public ConfirmDeviceCredentialIntentBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ConfirmDeviceCredentialIntentBuilder setDescription(String description) {
        mDescription = description;
        return this;
    }

    /**
     * Throws UnsupportedOperationException if device does not support screenlock (including secure element of pin, pwd or pattern)
     *
     * @return The intent to launch the confirm credentials activity
     * @throws UnsupportedOperationException if the device does not support screenlock
     */
    public Intent build() throws UnsupportedOperationException  {
        com.yahoo.mobile.client.share.account.SecurityManager securityManager =
                ((AccountManager)AccountManager.getInstance(mAppContext)).getSecurityManager();

        // This check runs before the defaults are filled, so an unsupported device fails without
        // touching the title or description.
        if (!securityManager.canSupportKeyguardAuthentication()) {
            throw new UnsupportedOperationException("Device does not support setting up pin, pattern or password");
        }

        // Set default values
        if (Util.isEmpty(mTitle)){
            mTitle = mAppContext.getString(R.string.account_security_confirm_credentials_title);
        }

        if (Util.isEmpty(mDescription)) {
            mDescription = mAppContext.getString(R.string.account_security_confirm_credentials_subtitle);
        }
        return securityManager.getConfirmDeviceCredentialIntent(mTitle, mDescription);
    }
}
