/*
 * Fetches the traps for one account on a background thread and reports the result to a Listener
 * once done. doInBackground builds the traps URL, attaches the account's cookies for that URL,
 * performs a GET and parses the body into AccountTraps, recording an error code along the way.
 * onPostExecute then calls onSuccess for a non-null result and onFailure with the recorded code
 * otherwise.
 */
package com.yahoo.mobile.client.share.account;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.model.AccountTraps;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class TrapsRequestTask extends AsyncTask<Void, Void, AccountTraps> {

    protected static final int TRAPS_REQUEST_ERROR_UNKNOWN = 1;
    protected static final int TRAPS_REQUEST_ERROR_NETWORK = 3;
    protected static final int TRAPS_REQUEST_ERROR_PARSE = 2;
    protected static final int TRAPS_REQUEST_SUCCESS = 0;

    private static final String TRAPS_REQUEST_PATH = "api/v1/users/me/settings/authentication/traps";
    private static final String[] TRAPS_REQUEST_PARAMS = new String[] { "context: mobile" };

    /**
     * Interface definition for a callback to be invoked when traps request for a particular yid has
     * finished.
     */
    public interface Listener {
        /**
         * Invoked when the request is successful.
         */
        void onSuccess(AccountTraps accountTraps);

        /**
         * Invoked when the request fails.
         */
        void onFailure(int errorCode);
    }

    private final AccountNetworkAPI mNetworkAPI;
    private final Account mAccount;
    private final Listener mListener;
    /**
     * Starts as the unknown error and is overwritten by the last step doInBackground reaches, then
     * read by onPostExecute after the background work ends.
     */
    private int mErrorCode;
    private final AccountManager mAccountManager;

    public TrapsRequestTask(AccountManager accountManager, AccountNetworkAPI networkAPI,
            Account account, Listener listener) {
        mNetworkAPI = networkAPI;
        mAccount = account;
        mListener = listener;
        mErrorCode = TRAPS_REQUEST_ERROR_UNKNOWN;
        mAccountManager = accountManager;
    }

    @Override
    protected void onPostExecute(AccountTraps accountTraps) {
        if (accountTraps != null) {
            mListener.onSuccess(accountTraps);
        } else {
            mListener.onFailure(mErrorCode);
        }
    }

    @Override
    protected AccountTraps doInBackground(Void... params) {
        try {
            final String uri = getRequestUrl();
            final String cookieHeader =
                    mAccountManager.buildCookiesHeaderForYid(mAccount.getYID(), Uri.parse(uri));
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", cookieHeader);
            final String data = mNetworkAPI.executeGet(uri, headers);
            // Set before parsing, so a JSONException thrown while parsing replaces it with the
            // parse error code and the task returns null.
            mErrorCode = TRAPS_REQUEST_SUCCESS;
            return AccountTraps.fromJSONString(data);
        } catch (JSONException e) {
            mErrorCode = TRAPS_REQUEST_ERROR_PARSE;
        } catch (IOException e) {
            mErrorCode = TRAPS_REQUEST_ERROR_NETWORK;
        }
        return null;
    }

    /**
     * Appends the fixed path to the server URI, then adds the query parameters from
     * TRAPS_REQUEST_PARAMS through QueryParamsMap.
     */
    private String getRequestUrl() {
        Uri.Builder builder =
                AccountManager.serverUri("api.login.example")
                        .appendEncodedPath(TRAPS_REQUEST_PATH);
        QueryParamsMap queryParamsMap = new QueryParamsMap(mAccountManager);
        queryParamsMap.addParamsFromStringArray(TRAPS_REQUEST_PARAMS);
        queryParamsMap.addToBuilder(builder);
        return builder.toString();
    }

}
