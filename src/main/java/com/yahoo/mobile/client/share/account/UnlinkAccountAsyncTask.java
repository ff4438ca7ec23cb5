/*
 * Removes a linked account over the network in the background and reports the outcome.
 * doInBackground takes the first request params, sends a DELETE with their URL and headers, logs
 * an event when the HTTP call throws, and closes the response body. onPostExecute, on a successful
 * response, logs an event for type-0 linked accounts and sends a local unlink broadcast with the
 * account's username, email and mapped type. It then notifies the listener if the owning account
 * is still valid. Any other outcome goes to LinkedAccountHelper.notifyFailure with code 1.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;

import okhttp3.Response;

import java.util.List;

public class UnlinkAccountAsyncTask extends AsyncTask<LinkedAccountHelper.LinkedAccountsRequestParams, Void, Response> {

    private Context mContext;
    private IAccount mAccount;
    private LinkedAccount mLinkedAccount;

    private LinkedAccountHelper.LinkedAccountsResponseListener<List<LinkedAccount>> mListener;

    public UnlinkAccountAsyncTask(Context context, IAccount account,
                                  LinkedAccountHelper.LinkedAccountsResponseListener listener) {
        mContext = context;
        mAccount = account;
        mListener = listener;
    }

    @Override
    protected Response doInBackground(LinkedAccountHelper.LinkedAccountsRequestParams... params) {
        // Only the first params element is read; the linked account is kept in a field so
        // onPostExecute can use it.
        mLinkedAccount = params[0].mLinkedAccount;
        Response response = null;
        AccountManager am = (AccountManager) AccountManager.getInstance (mContext);
        AccountNetworkAPI networkApi = am.getAccountNetworkAPI();
        try {
            response = networkApi.executeDelete(params[0].mUrl, params[0].mHeaders);
        } catch (HttpConnectionException e) {
            EventParams ep = new EventParams();
            ep.addToStore("a_err", e.getRespCode());
            ep.addToStore("a_link",
                    (mLinkedAccount == null) ? "" : mLinkedAccount.getEmail());
            AccountUtils.logEvent("asdk_unlink_mailbox", true, ep, 3);
        }
        // The body can be closed here because onPostExecute only checks the status through
        // isSuccessful.
        if (response != null && response.body() != null) {
            response.body().close();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null && response.isSuccessful()) {
            if (mLinkedAccount != null && mLinkedAccount.getType() == 0) {
                EventParams ep = new EventParams();
                ep.addToStore("a_err", 1);
                ep.addToStore("a_link", mLinkedAccount.getEmail());
                AccountUtils.logEvent("asdk_unlink_mailbox", true, ep, 3);
            }

            Intent broadcastUnlink = AccountBroadcasts.getUnlinkBroadcastIntent(
                    "com.yahoo.android.account.unlinked"
                    , mLinkedAccount.getUsername()
                    , mLinkedAccount.getEmail()
                    , getTypeExtra(mLinkedAccount.getType()));

            AccountBroadcasts.sendLocalBroadcast(mContext, broadcastUnlink);

            // onSuccess is given null rather than a list of linked accounts.
            if (LinkedAccountHelper.isAccountStillValid(mContext, mAccount) && mListener != null) {
                mListener.onSuccess(null);
            }
        } else {
            LinkedAccountHelper.notifyFailure(mContext, mAccount, mListener, 1);
        }
    }

    // Maps the linked account type to the broadcast type extra
    private static int getTypeExtra(int t) {
        // Type 0 maps to 1 and type 1 maps to 2; any other type throws, and in onPostExecute that
        // happens after the event log but before the broadcast is sent.
        switch (t) {
            case 0: return 1;
            case 1: return 2;
            default:
                throw new IllegalArgumentException("Invalid Linked Account Type");
        }
    }
}
