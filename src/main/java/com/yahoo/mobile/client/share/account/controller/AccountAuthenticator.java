/*
 * Plugs the library's account type into the Android account system. A request to add an account is
 * answered with an intent to the sign-in screen, marked as launched from settings and carrying the
 * caller's response. Editing, token and credential update requests throw, credential confirmation
 * and token labels return null, and every feature check answers false.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.controller.activity.BaseLoginActivity;
import com.yahoo.mobile.client.share.account.intentbuilder.SignInIntentBuilder;

/**
 * The authenticator of this account type: adding an account from the system settings opens the
 * sign-in web screen. Tokens and credentials are kept by the account library itself, so the
 * other requests are not supported.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Kept to build the sign-in intent when an account is added.
     */
    private final Context mContext;

    public AccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) {
        Intent intent = new SignInIntentBuilder(mContext).build();
        // Tells the sign-in screen it was opened from the system settings rather than by the app.
        intent.putExtra(BaseLoginActivity.ACCOUNT_LAUNCH_FROM_SETTING, true);
        // Passed along so the sign-in screen can report the outcome through the account system's
        // response object.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        // Returning the intent under KEY_INTENT, instead of an account result, makes the account
        // system start that screen for the user.
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query answers false, whatever features or account are asked about.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
