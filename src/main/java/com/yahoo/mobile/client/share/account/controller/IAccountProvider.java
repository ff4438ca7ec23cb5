/*
 * Contract for providers that fetch account tokens through an activity flow, take its result in
 * onActivityResult and report to an OnTokenReceivedListener.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public interface IAccountProvider {

    interface OnTokenReceivedListener {
        void onTokenReceived(final AccountTokenResult tokenResult);
        void onFailure();
    }

    /**
     * Request codes 2000 through 2999 belong to account providers.
     */
    public static final int ACTIVITY_RETURN_CODE_ACCOUNT_PROVIDER_START = 2000;
    public static final int ACTIVITY_RETURN_CODE_ACCOUNT_PROVIDER_END = ACTIVITY_RETURN_CODE_ACCOUNT_PROVIDER_START + 999;

    void getTokenForAccount(AppCompatActivity activity, OnTokenReceivedListener listener, String accessToken);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
