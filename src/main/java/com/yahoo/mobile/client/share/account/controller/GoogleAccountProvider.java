/*
 * Obtains a Google ID token and basic profile through the Google Sign-In API for a host
 * AppCompatActivity and hands them to an OnTokenReceivedListener. getTokenForAccount stores the
 * activity and listener and builds an auto-managed API client. Once the client connects,
 * onConnected launches the sign-in intent, and the host must forward the activity result to
 * onActivityResult. Success sends a token map and a profile map to the listener, while a rejected,
 * cancelled or connection-failed attempt calls onFailure. Both outcomes end in cleanup, which
 * drops the client, activity and listener, so each request needs a fresh getTokenForAccount call.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.GoogleApiClient;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GoogleAccountProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, IAccountProvider {

    /**
     * Tracking event names. Allow is logged on success, deny when sign-in returns OK but is
     * unsuccessful, and error for every other outcome.
     */
    public static final String EVENT_GPST_GOOGLE_PROFILE_PERMISSION_ALLOW = "asdk_gpst_google_profile_permission_allow";
    public static final String EVENT_GPST_GOOGLE_PROFILE_PERMISSION_DENY = "asdk_gpst_google_profile_permission_deny";
    public static final String EVENT_GPST_GOOGLE_PROFILE_PERMISSION_ERROR = "asdk_gpst_google_profile_permission_error";
    /**
     * Tracking key for the sign-in status code attached to the error event.
     */
    public static final String TRACKING_PARAM_KEY_GOOGLE_PROFILE_STATUS_CODE = "a_st_cd";

    private AppCompatActivity mActivity;
    private OnTokenReceivedListener mListener;
    private GoogleApiClient mSignInApiClient;

    /**
     * Key under which the ID token is placed in the token map.
     */
    public static final String GOOGLE_ID_TOKEN = "x-google-id-token";

    /**
     * Gives 2001, inside the 2000..2999 range reserved for account providers.
     */
    static final int ACTIVITY_RETURN_CODE_GOOGLE_CREDENTIALS =
            ACTIVITY_RETURN_CODE_ACCOUNT_PROVIDER_START + 1;


    /**
     * Wraps each scope string in a Scope, keeping the order; an empty array gives an empty result.
     */
    Scope[] createScopes(final String[] scopes) {
        Scope[] scopeNames = new Scope[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            scopeNames[i] = new Scope(scopes[i]);
        }
        return scopeNames;
    }

    /**
     * requestScopes takes one Scope plus varargs, so the first configured scope is passed on its
     * own. For ["a","b","c"] it receives Scope(a) and [Scope(b), Scope(c)]. No scopes are added
     * when the resource array is empty.
     */
    GoogleApiClient createSignInApiClient(String accessToken) {

        GoogleSignInOptions.Builder builder = getGsoBuilder();

        final String[] requestScopesGoogle = mActivity.getResources().getStringArray(R.array.USERNAMEREG_REQUEST_SCOPES_GOOGLE);

        if (!Util.isEmpty(requestScopesGoogle)) {
            if (requestScopesGoogle.length == 1) {
                builder.requestScopes(new Scope(requestScopesGoogle[0]));
            } else {
                builder.requestScopes(
                        new Scope(requestScopesGoogle[0]),
                        createScopes(Arrays.copyOfRange(requestScopesGoogle, 1, requestScopesGoogle.length)));
            }
        }

        // The accessToken argument is passed on as the account name, and is left unset when
        // Util.isEmpty reports it empty.
        if (!Util.isEmpty(accessToken)) {
            builder.setAccountName(accessToken);
        }

        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle, so no
        // explicit connect call is made. This object's onConnected or onConnectionFailed receives
        // the outcome.
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(mActivity)
                .enableAutoManage(mActivity, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, builder.build())
                .addConnectionCallbacks(this /* ConnectionCallbacks */);
        return clientBuilder.build();
    }

    GoogleSignInOptions.Builder getGsoBuilder() {
        // Requests both an ID token and a server auth code for the same OAuth client ID, plus
        // email and profile; notifyTokenReceived reads all of these back.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.GOOGLE_OAUTH_CLIENT_ID))
                .requestServerAuthCode(mActivity.getString(R.string.GOOGLE_OAUTH_CLIENT_ID))
                .requestEmail() /* requestEmail() */
                .requestProfile() /* requestProfile() */;
    }

    GoogleSignInApi getSignInApi() {
        return Auth.GoogleSignInApi;
    }

    @Override
    public void
    onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this provider's request code is handled; other codes pass through with no effect.
        switch (requestCode) {
            case ACTIVITY_RETURN_CODE_GOOGLE_CREDENTIALS:
                GoogleSignInResult result = getSignInApi().getSignInResultFromIntent(data);
                // Success requires RESULT_OK, a non-null result and isSuccess. The listener is
                // notified before cleanup because cleanup clears it.
                if (resultCode == Activity.RESULT_OK && result != null && result.isSuccess()) {
                    logEvent(EVENT_GPST_GOOGLE_PROFILE_PERMISSION_ALLOW, new EventParams());
                    notifyTokenReceived(result);
                    cleanup();
                } else {
                    logEventPermissionError(resultCode, result);
                    handleFailure();
                }
        }
    }

    private void logEventPermissionError(int resultCode, GoogleSignInResult result) {
        // RESULT_OK with an unsuccessful result counts as a deny. A cancelled activity or a null
        // result counts as an error, and the status code is attached only when a result exists.
        if (resultCode == Activity.RESULT_OK && result != null && !result.isSuccess()) {
            logEvent(EVENT_GPST_GOOGLE_PROFILE_PERMISSION_DENY, new EventParams());
        } else {
            // any other outcome is logged as an error together with the status code
            EventParams eventParams = new EventParams();
            if (result != null) {
                eventParams.addToStore(TRACKING_PARAM_KEY_GOOGLE_PROFILE_STATUS_CODE, result.getStatus().getStatusCode() /* getStatusCode() */);
            }
            logEvent(EVENT_GPST_GOOGLE_PROFILE_PERMISSION_ERROR, eventParams);
        }
    }

    /**
     * Nothing reaches the listener when it or the sign-in account is null. The token map holds
     * only the ID token. The profile map always gets authCode and email keys, whose values may be
     * null, and gets the names only when they are non-empty.
     */
    private void notifyTokenReceived(GoogleSignInResult result) {
        if (mListener != null) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            if (googleSignInAccount != null) {
                final String accessToken = googleSignInAccount.getIdToken() /* getIdToken() */;
                final String lastName = googleSignInAccount.getFamilyName();
                final String firstName = googleSignInAccount.getGivenName();

                Map<String, String> tokens = new HashMap<>();
                tokens.put(GOOGLE_ID_TOKEN, accessToken);
                Map<String, String> profile = new HashMap<>();
                profile.put("authCode", googleSignInAccount.getServerAuthCode());
                profile.put("email", googleSignInAccount.getEmail());

                if (!Util.isEmpty(lastName)) {
                    profile.put("lastName", lastName);
                }
                if (!Util.isEmpty(firstName)) {
                    profile.put("firstName", firstName);
                }

                AccountTokenResult tokenResult = new AccountTokenResult(tokens, profile);
                mListener.onTokenReceived(tokenResult);
            }
        }
    }

    @Override
	public void getTokenForAccount(AppCompatActivity activity, OnTokenReceivedListener listener, String accessToken) {
        mActivity = activity;
        mListener = listener;

        // Building the client is enough to start the flow: the auto-managed connection leads to
        // onConnected, which launches the sign-in intent.
        mSignInApiClient = createSignInApiClient(accessToken);
	}

    void requestGoogleIdToken() {
        Intent signInIntent = getSignInApi().getSignInIntent((GoogleApiClient) (Object) mSignInApiClient);
        mActivity.startActivityForResult(signInIntent, ACTIVITY_RETURN_CODE_GOOGLE_CREDENTIALS);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Ignores a connection callback that arrives after cleanup has cleared the client.
        if (mSignInApiClient != null) {
            requestGoogleIdToken();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A connection failure is reported to the listener the same way as a rejected sign-in.
        handleFailure();
    }

    /** Detaches the sign-in API client from the activity, removes its listeners and disconnects it */
    void cleanupSignInApi() {
        // stopAutoManage needs the activity the client was bound to, so it is skipped once the
        // activity is gone. Clearing the client at the end makes a repeated cleanup do nothing.
        if (mSignInApiClient != null) {
            if (mActivity != null) {
                mSignInApiClient.stopAutoManage(mActivity);
            }

            /* Remove any listeners */
            mSignInApiClient.unregisterConnectionCallbacks(this);
            mSignInApiClient.unregisterConnectionFailedListener(this);
            mSignInApiClient.disconnect();
            mSignInApiClient = null;
        }
    }

    private void cleanup() {
        cleanupSignInApi();

        mActivity = null;
        mListener = null;
    }

    /**
     * onFailure runs before cleanup so the listener is still set when it is called.
     */
    void handleFailure() {
        if (mListener != null) {
            mListener.onFailure();
        }
        cleanup();
    }


    void logEvent(String eventName, EventParams eventParams) {
        AccountUtils.logEvent(eventName, true, eventParams, 3);
    }


    /**
     * Replaces the listener without touching the client or the activity.
     */
    void setOnTokenReceivedListener(OnTokenReceivedListener listener) {
        mListener = listener;
    }
}
