/*
 * Fetches the account's navigation groups from the login server with the account's cookies. It
 * reports either a parsed AccountInfoResponse or an error code and message to a Listener on the UI
 * thread. doInBackground records failures in mErrorCode and mErrorMessage and returns an empty
 * string, and onPostExecute reads those fields whenever the body is empty. A 403 whose body is not
 * "FORBIDDEN" triggers one cookie refresh and one retry.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.controller.AccountErrors;
import com.yahoo.mobile.client.share.account.model.AccountInfoResponse;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class FetchAccountInfoItemsTask extends AsyncTask<Void, Void, String> {
    /**
     * Both callbacks run from onPostExecute. onFailure receives an HTTP status, the 2999 default,
     * 2500, or the error code from a cookie refresh.
     */
    public interface Listener {
        void onSuccess(AccountInfoResponse response);
        void onFailure(int errorCode, String errorMessage);
    }

    protected AccountManager mAccountManager;
    protected AccountNetworkAPI mAccountNetworkApi;
    private Context mContext;
    private Listener mListener;
    private String mErrorMessage;
    private int mErrorCode;
    private String mYid;
    /**
     * Set by executeHttpGetWithCookies on a 403 whose body is not "FORBIDDEN". doInBackground
     * checks it only once, so at most one retry happens.
     */
    private boolean mRetryNetworkCall;

    private static final String TAG = "FetchAccountInfoItems";
    private static final String ACCOUNT_INFO_REQUEST_PATH = "account/nav/groups";
    private static final String ACCOUNT_INFO_FORBIDDEN_ERROR_STRING = "FORBIDDEN";

    public static class Builder {
        private Context mContext;
        private Listener mListener;
        private String mYid;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setYid(String yid) {
            mYid = yid;
            return this;
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }

        public FetchAccountInfoItemsTask build() {
            return new FetchAccountInfoItemsTask(this);
        }
    }

    private FetchAccountInfoItemsTask(Builder builder) {
        mContext = builder.mContext;
        mAccountManager = (AccountManager)AccountManager.getInstance(mContext);
        mAccountNetworkApi = mAccountManager.getAccountNetworkAPI();
        mYid = builder.mYid;
        mListener = builder.mListener;
        mRetryNetworkCall = false;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String strResponse = "";
        // 2999 is reported when no later step sets a more specific code, for instance when the
        // cookie header can't be built.
        mErrorCode = 2999;
        mErrorMessage = AccountErrors.getMessage(mContext, mErrorCode);

        String accountInfoUrl = getRequestUrl();
        // Without a yid no request is sent, and the listener gets the 2999 default.
        if (mYid == null) {
            return strResponse;
        } else {
            strResponse = executeHttpGetWithCookies(accountInfoUrl);

            if (mRetryNetworkCall) {
                // Refresh the cookies and try again
                Account mAccount = (Account) mAccountManager.getAccountSynchronized(mYid);
                // A non-zero result from refreshCookiesCore becomes the reported error, and the
                // second request is skipped.
                int refreshErrorCode = mAccount.refreshCookiesCore();
                if (refreshErrorCode != 0) {
                    mErrorCode = refreshErrorCode;
                    mErrorMessage = AccountErrors.getMessage(mContext, mErrorCode);
                    return "";
                } else {
                    // If the retry meets another plain 403, no third call is made and the listener
                    // gets the 2999 default.
                    strResponse = executeHttpGetWithCookies(accountInfoUrl);
                }
            }
            return strResponse;
        }
    }

    /**
     * Returns the body, or "" after setting the error fields. For example, a 404 sets mErrorCode
     * to 404 with its AccountErrors message, while a 403 with the body "FORBIDDEN" maps to 2500.
     */
    private String executeHttpGetWithCookies(String accountInfoUrl) {
        String strResponse = "";
        // Build the http header for API call
        String cookieHeader;
        try {
            cookieHeader = mAccountManager.buildCookiesHeaderForYid(mYid, Uri.parse(accountInfoUrl));
        } catch (IOException e1) {
            return strResponse;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", cookieHeader);

        // Execute the API request
        try {
            strResponse = mAccountNetworkApi.executeGet(accountInfoUrl, headers);
        } catch (HttpConnectionException e) {
            if (e.getRespCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                if (!Util.isEmpty(e.getRespBody()) && e.getRespBody().equals(ACCOUNT_INFO_FORBIDDEN_ERROR_STRING)) {
                    mErrorCode = 2500;
                    mErrorMessage = AccountErrors.getMessage(mContext, mErrorCode);
                    return "";
                } else {
                    mRetryNetworkCall = true;
                    return "";
                }
            } else {
                // Any other response code
                mErrorCode = e.getRespCode();
                mErrorMessage = AccountErrors.getMessage(mContext, mErrorCode);
            }
            strResponse = "";
        }

        return strResponse;
    }

    @Override
    protected void onPostExecute(String strResponse) {
        if (mListener != null) {
            if (!Util.isEmpty(strResponse)) {
                try {
                    AccountInfoResponse response = new AccountInfoResponse(strResponse);
                    // Return success callback with the response
                    mListener.onSuccess(response);
                } catch (JSONException | MembershipException exception) {
                    // A body that fails to parse is reported as 2500, whatever the request itself
                    // returned.
                    mListener.onFailure(2500, AccountErrors.getMessage(mContext, 2500));
                }
            } else {
                // Return failure callback with error code and message
                mListener.onFailure(mErrorCode, mErrorMessage);
            }
        }
    }

    /**
     * Combines the context's login server, the fixed account/nav/groups path and the common
     * QueryParamsMap parameters; no yid-specific parameter is added here.
     */
    public String getRequestUrl() {
        Uri.Builder builder = AccountManager.serverUri(AccountManager.LOGIN_SERVER(mContext));
        builder.appendEncodedPath(ACCOUNT_INFO_REQUEST_PATH);
        QueryParamsMap paramsMap = new QueryParamsMap(mAccountManager);
        paramsMap.addToBuilder(builder);
        return builder.toString();
    }
}
