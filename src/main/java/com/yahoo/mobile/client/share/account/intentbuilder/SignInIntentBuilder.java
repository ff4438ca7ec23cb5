/*
 * Assembles an intent for the web sign-in screen. The optional setters add no_redirect and yid
 * extras but return nothing, so they cannot be chained. Build then adds the login URL and the
 * signin method, overwriting those two extras on each call.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;

public class SignInIntentBuilder {

    private Context mAppContext;
    private Intent mIntent;

    public SignInIntentBuilder(Context context) {
        mAppContext = context.getApplicationContext();
        mIntent = new Intent(mAppContext, SignInWebActivity.class);
    }

    public void setNoRedirect(boolean noRedirect) {
        mIntent.putExtra("no_redirect", noRedirect);
    }

    public void setEmailAddress(String emailAddress) {
        mIntent.putExtra("yid", emailAddress);
    }

    public Intent build() {
        mIntent.putExtra("signin_uri", AccountManager.getLoginUrl(mAppContext));
        mIntent.putExtra("signin_method", "signin");
        return mIntent;
    }
}
