/*
 * Runs a prepared GET for an account's linked accounts, logs the outcome as an
 * "asdk_fetch_linked_accounts" event and turns the JSON reply into a list of LinkedAccount for the
 * listener. The URL and headers arrive fully built in the params. Failures go through
 * LinkedAccountHelper.notifyFailure with code 1 for a network error and 2 for an unreadable reply.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsResponseParser;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchLinkedAccountsAsyncTask extends AsyncTask<LinkedAccountHelper.LinkedAccountsRequestParams, Void, String> {

    private Context mContext;
    private IAccount mAccount;
    private LinkedAccountHelper.LinkedAccountsResponseListener<List<LinkedAccount>> mListener;
    /**
     * Non-empty only after an HTTP error, which is how onPostExecute tells a network failure from
     * a success.
     */
    private String mErrorString = null;

    public FetchLinkedAccountsAsyncTask(Context context, IAccount account, LinkedAccountHelper.LinkedAccountsResponseListener listener) {
        mContext = context;
        mAccount = account;
        mListener = listener;
    }

    @Override
    protected String doInBackground(LinkedAccountHelper.LinkedAccountsRequestParams... params) {
        AccountNetworkAPI accountNetworkAPI = ((AccountManager)AccountManager.getInstance(mContext)).getAccountNetworkAPI();
        String response = "";
        try {
            // Only the first params entry is used.
            response = accountNetworkAPI.executeGet(params[0].mUrl, params[0].mHeaders);
        } catch (HttpConnectionException e) {
            mErrorString = e.toString();
            EventParams eventParams = new EventParams();
            // The event records the HTTP status as a_err, while a success is logged with a_err 1
            // in onPostExecute.
            eventParams.addToStore("a_err", e.getRespCode());
            AccountUtils.logEvent("asdk_fetch_linked_accounts", false, eventParams, 3);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject response = new JSONObject();
        if (Util.isEmpty(mErrorString)) {
            // Logging for success of fetching linked accounts.
            EventParams eventParams = new EventParams();
            eventParams.addToStore("a_err", 1);
            AccountUtils.logEvent("asdk_fetch_linked_accounts", false, eventParams, 3);
        } else {
            LinkedAccountHelper.notifyFailure(mContext, mAccount, mListener, 1);
            return;
        }
        try {
            // An empty or non-JSON body is reported as failure code 2.
            response = new JSONObject(result);
        } catch (JSONException e) {
            LinkedAccountHelper.notifyFailure(mContext, mAccount, mListener, 2);
            return;
        }

        List<LinkedAccount> list = LinkedAccountsResponseParser.getLinkedAccountsListFromJson(mAccount.getUserName(), response);
        // If the account is no longer valid, the result is dropped and no callback runs.
        if (!LinkedAccountHelper.isAccountStillValid(mContext, mAccount)) {
            return;
        }
        if (mListener != null) {
            if (list != null) {
                mListener.onSuccess(list);
            } else {
                // A null list from the parser is reported as failure 2 directly on the listener,
                // not through notifyFailure.
                mListener.onFailure(2);
            }
        }
    }

}
