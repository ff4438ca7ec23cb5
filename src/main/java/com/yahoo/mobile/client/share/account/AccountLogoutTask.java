/*
 * Signs a user out on the server in the background. The Builder collects the account manager,
 * network API, yid, app id, POST body and listener. The task's constructor looks up the cached
 * account for the yid. doInBackground posts the body as JSON to the sign-out URL, adding crumb
 * query parameters and the account's cookie header, and records any error in fields. onPostExecute
 * then calls onSuccess when a response string came back and onFailure otherwise.
 */
package com.yahoo.mobile.client.share.account;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.yahoo.mobile.client.share.account.model.LogoutPostBody;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AccountLogoutTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "AccountLogoutTask";

    // Account manager instance to use
    private AccountManager mAccountManager;

    // API used in logout operation
    private AccountNetworkAPI mAccountNetworkAPI;

    // App ID used in logout operation
    private String mAppId;

    // Yid used in logout operation
    private String mYid;

    //POST body used in logout operation
    private LogoutPostBody mLogoutPostBody;

    // Response listener
    private Listener mLogoutListener;

    // Error code
    private int mErrorCode;

    // Error message
    private String mErrorMessage;

    // Response body of a failed request
    private String mResponseBody;

    /**
     * This is looked up by yid at construction, before any check that the yid is non-null.
     */
    private IAccount mAccount;

    private AccountLogoutTask(Builder logoutRequestBuilder) {
        mAccountManager = logoutRequestBuilder.mAccountManager;
        mAccountNetworkAPI = logoutRequestBuilder.mAccountNetworkAPI;
        mAppId = logoutRequestBuilder.mAppId;
        mYid = logoutRequestBuilder.mYid;
        mLogoutPostBody = logoutRequestBuilder.mLogoutPostBody;
        mLogoutListener = logoutRequestBuilder.mLogoutListener;
        mAccount = mAccountManager.getAccountSynchronized(mYid);
    }

    /**
     * Appends the fixed sign-out path to the login server URI and adds crumb and tcrumb query
     * parameters for mYid.
     */
    private String buildRequestUrl() {
        // Add url and paths
        Uri.Builder uriBuilder = AccountManager.serverUri("api.login.yahoo.com")
                .appendEncodedPath("api/v1/users/me/signout");
        // Add query params
        QueryParamsMap queryParamsMap = new QueryParamsMap(mAccountManager);
        queryParamsMap.addCrumbParam(mYid);
        queryParamsMap.addTCrumbParam(mYid);
        queryParamsMap.addToBuilder(uriBuilder);

        return uriBuilder.toString();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        // If any of these is missing, no request is made and null is returned, so onFailure
        // receives code 0 and a null message and body.
        if (mYid == null || mAppId == null || mLogoutPostBody == null) {
            return response;
        }

        try {
            String requestUrl = buildRequestUrl();

            // The cookies are built for the parsed request URL, so the header matches the target
            // of the POST.
            String cookieHeaderVal= mAccount.buildCookiesHeader(Uri.parse(requestUrl));
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", cookieHeaderVal );
            response = mAccountNetworkAPI.executeJSONPost(buildRequestUrl(), headers ,mLogoutPostBody.toJson());
        } catch (HttpConnectionException ex) {
            // An HTTP failure keeps its response code, message and raw body for onFailure.
            mErrorCode = ex.getRespCode();
            mErrorMessage  = ex.getMessage();
            mResponseBody = ex.getRespBody();
        } catch (IOException e)
        {
            Log.e(TAG, "Unable to add cookies header" + e.toString());

            // An IOException is reported with code 2200 and no response body.
            mErrorCode = 2200;
            mErrorMessage  = e.getMessage();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        if (mLogoutListener != null) {
            // A null response means failure, which covers the early return and both exception
            // paths.
            if (response == null) {
                mLogoutListener.onFailure(mErrorCode, mErrorMessage, mResponseBody);
            } else {
                mLogoutListener.onSuccess();
            }
        }
    }

    public interface Listener {
        public void onFailure(int errorCode, String errorMessage, String rawServerResponse);
        public void onSuccess();
    }

    public static class Builder {
        // API used in logout operation
        private AccountNetworkAPI mAccountNetworkAPI;

        // App ID used in logout operation
        private String mAppId;

        // Yid used in logout operation
        private String mYid;

        //POST body used in logout operation
        private LogoutPostBody mLogoutPostBody;

        // Response listener
        private Listener mLogoutListener;

        // Account manager in use
        private AccountManager mAccountManager;

        public Builder(AccountManager accountManager) {
            // The network API always comes from the given account manager; the Builder has no
            // setter for it.
            mAccountNetworkAPI = accountManager.getAccountNetworkAPI();
            mAccountManager = accountManager;
        }

        public Builder setLogoutRequestParams(String yid, String appId, LogoutPostBody logoutPostBody) {
            mYid = yid;
            mAppId = appId;
            mLogoutPostBody = logoutPostBody;
            return this;
        }

        public Builder setListener(Listener logoutListener) {
            mLogoutListener = logoutListener;
            return this;
        }

        /**
         * build checks none of the parameters; doInBackground checks them when the task runs.
         */
        public AccountLogoutTask build() {
            return new AccountLogoutTask(this);
        }
    }
}
