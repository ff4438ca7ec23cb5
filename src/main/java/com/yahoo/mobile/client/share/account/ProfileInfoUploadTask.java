package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.yahoo.mobile.client.share.account.controller.AccountErrors;
import com.yahoo.mobile.client.share.account.model.UserProfile;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the user profile information to the server.
 */
public class ProfileInfoUploadTask extends AsyncTask<Void, String, String> {

    public interface Listener {
        void onSuccess(final UserProfile profile);
        void onFailure(final int errorCode, final String errorMessage);
    }

    private static final String TAG = "ProfileInfoUploadTask";

    private final Listener mUpdateProfileListener;
    private final IAccount mAccount;
    private final AccountNetworkAPI mAccountNetworkAPI;
    private final UserProfile mUserProfileInfo;
    private final Context mContext;

    private int mErrorCode;
    private String mErrorMessage;

    /**
     * Task Handler for updating the user profile information.
     *
     * @param context a valid Context
     * @param accountNetworkAPI a valid instance of AccountNetworkAPI.
     * @param account a valid instance of IAccount with a non-empty GUID.
     * @param userProfile a valid instance of UserProfile object.
     * @param listener a valid instance of Listener for returning results.
     */
    public ProfileInfoUploadTask(final Context context,
                                 final AccountNetworkAPI accountNetworkAPI,
                                 final IAccount account,
                                 final UserProfile userProfile,
                                 final Listener listener) {
        this.mContext = context;
        this.mAccountNetworkAPI = accountNetworkAPI;
        this.mAccount = account;
        // Checked eagerly because the GUID goes into the request path. account itself must be
        // non-null, or this line throws NullPointerException.
        if (Util.isEmpty(mAccount.getGUID())) {
            throw new IllegalArgumentException("Guid cannot be null or empty");
        }
        this.mUserProfileInfo = userProfile;
        this.mUpdateProfileListener = listener;
    }

    /**
     * Build the request url to update user profile for the account's guid,
     * requesting a json response.
     *
     * @return a valid url string.
     */
    private String buildRequestUrl() {
        return AccountManager.serverUri("api.accounts.example")
                .appendEncodedPath(String.format("progrss/v1/user/%1s/profile", mAccount.getGUID()))
                .appendQueryParameter("format",
                            "json").toString();
    }

    /** {@inheritDoc} */
    @Override
    protected String doInBackground(final Void... params) {
        try {
            String url = buildRequestUrl();
            // An IOException from here or from the post falls through to the 2200 branch below.
            String cookie = mAccount.buildCookiesHeader(Uri.parse(url));

            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", cookie);

            String jsonResponse = mAccountNetworkAPI.executeJSONPost(url, headers,
                                                                     mUserProfileInfo.toJson());

            // Any non-null response, even an empty string, is treated as success in onPostExecute.
            return jsonResponse;

        } catch (final HttpConnectionException e) {
            // Handle scenarios with HTTP response code errors.
            mErrorCode = AccountErrors.codeForServerError(e.getRespCode(),
                    e.getErrorType());
            mErrorMessage =
                    AccountErrors.getMessage(mContext, mErrorCode);
        } catch (IOException ex) {
            // handle IO Exception
            mErrorCode = 2200;
            mErrorMessage = ex.getMessage();
            Log.e(TAG, "Unable to add cookies header" + ex.toString());
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(final String response) {
        // Runs on the main thread after doInBackground, so the error fields set there are visible
        // here.
        if (mUpdateProfileListener != null) {
            if (response == null) {
                mUpdateProfileListener.onFailure(mErrorCode, mErrorMessage);
            } else {
                // Success hands back the profile that was sent, not anything parsed from the
                // response.
                mUpdateProfileListener.onSuccess(mUserProfileInfo);
            }
        }
    }
}
