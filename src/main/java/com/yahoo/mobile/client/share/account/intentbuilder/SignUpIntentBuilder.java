/*
 * Builds an intent for the sign-up screen. Chained setters store the mode, a test flag for custom
 * headers and a spec id as extras on one shared intent, which build returns unchanged.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.controller.activity.SignUpActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SignUpIntentBuilder {

    /**
     * These mode values are passed to setMode and stored under the request_code extra.
     */
    public static final int REGULAR_SIGN_UP = 0; // Regular Sign Up
    public static final int PROG_SIGN_UP = 1; // Progressive Sign Up
    public static final int ACCOUNT_UPGRADE = 2; // Account Upgrade

    /**
     * Source-only retention means the annotation marks int mode parameters for tooling and is gone
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignUpMode {}

    private Context mAppContext;
    private Intent mIntent;

    public SignUpIntentBuilder(Context context) {
        mAppContext = context.getApplicationContext();
        mIntent = new Intent(mAppContext, SignUpActivity.class);
    }

    public SignUpIntentBuilder setMode(@SignUpMode int mode) {
        mIntent.putExtra("request_code" , mode);
        return this;
    }

    /**
     * This method should only be used for tests.
     */
    public SignUpIntentBuilder setTestReturnCustomHeaders(boolean returnCustomHeaders){
        mIntent.putExtra("return_custom_headers", returnCustomHeaders);
        return this;
    }

    public SignUpIntentBuilder setSpecId(String specId) {
        mIntent.putExtra("sign_up_spec_id" , specId);
        return this;
    }

    public Intent build() {
        return mIntent;
    }

}
