/*
 * Asks the login server for the status of an account-key notification and, if the reply says to
 * show it, opens the notification screen over the app's current top activity. doInBackground looks
 * up the account for the stored yid, builds the status URL from the notification's status path,
 * sends it with that account's cookies and parses the reply into a YakStatusResponse.
 * onPostExecute then decides on the UI thread whether to launch. Call setChannel before execute,
 * because the channel is sent as a query parameter and also passed to the launched screen.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.yahoo.mobile.client.share.account.controller.activity.AccountKeyNotificationActivity;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CheckYakStatusTask extends AsyncTask<AuthNotificationInfo, Void, YakStatusResponse> {
    private static final String TAG = "CheckYakStatusTask";

    protected AccountManager mAccountManager;
    private Context mContext;
    private String mYid;
    /**
     * Set in doInBackground and read later by buildRequestUri and onPostExecute, so both depend on
     * the background step having looked up the account.
     */
    private IAccount mAccount;
    private String mChannel;
    /**
     * Kept from the execute argument so getLaunchIntent can read its display type on the UI
     * thread.
     */
    private AuthNotificationInfo mAuthNotificationInfo;

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public CheckYakStatusTask(Context context, String yid) {
        mContext = context;
        mYid = yid;
        mAccountManager = (AccountManager)AccountManager.getInstance(context);
    }

    @Override
    protected YakStatusResponse doInBackground(AuthNotificationInfo... arguments) {
        // Must run before buildRequestUri, which reads this account's YID for the crumb parameter.
        mAccount = mAccountManager.getAccountSynchronized(mYid);
        YakStatusResponse yakStatusResponse = null;
        // Only the first argument is used; a null one skips the request and the task ends with a
        // null result.
        mAuthNotificationInfo = arguments[0];
        if (mAuthNotificationInfo != null) {
            String uri = buildRequestUri("api.login.example", mAuthNotificationInfo.getStatusPath());
            Map<String, String> headers = new HashMap<String, String>();
            try {
                String cookieHeader = mAccountManager.buildCookiesHeaderForYid(mYid,Uri.parse(uri));
                headers.put("Cookie", cookieHeader);
            } catch (IOException e) {
                Log.e(TAG, "Unable to add cookies header " + e.toString());
                // Without cookies the request is not sent, and the null result makes onPostExecute
                // do nothing.
                return yakStatusResponse;
            }
            try {
                AccountNetworkAPI acctNetAPI = mAccountManager.getAccountNetworkAPI();
                String response = acctNetAPI.executeGet(uri, headers);
                // An empty body leaves the result null, as do the network and JSON errors below,
                // so every failure ends silently in onPostExecute.
                if (!Util.isEmpty(response)) {
                    yakStatusResponse = new YakStatusResponse(response);
                }
            } catch (HttpConnectionException e) {
                Log.e(TAG, "Error getting YAK status.", e);
            } catch (JSONException e) {
                Log.e(TAG, "Parse yak status response fail", e);
            }
        }
        return yakStatusResponse;
    }

    @Override
    protected void onPostExecute(YakStatusResponse yakStatusResponse) {
        if (yakStatusResponse != null) {
            String action = yakStatusResponse.getAction();
            String path = yakStatusResponse.getPath();

            // We only handle the case when the action says to show.
            if (mAccount.isLoggedIn() && action != null && action.equals("show") && !Util.isEmpty(path)) {
                // Even when the server says show, the screen is launched only if UIUtils allows
                // in-app display.
                boolean showInApp = UIUtils.shouldShowNotificationInApp(mContext);
                if (showInApp) {
                    Intent intent = getLaunchIntent(mYid, path);
                    Activity topActivity = mAccountManager.getAppLifecyleHandler().getCurrentTopActivity();
                    // With no activity in the foreground the intent is dropped rather than started
                    // some other way.
                    if (topActivity != null) {
                        topActivity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * The status path may carry its own query. For example, "status/abc?x=1" parses to the encoded
     * path "status/abc" and the query "x=1", and both are copied onto the server URI. The crumb
     * for the account's YID and the channel are then added through QueryParamsMap.
     */
    protected String buildRequestUri(String authority, String path) {
        // Parse the path in the situation the path contains query string
        Uri uri = Uri.parse(path);
        Uri.Builder builder = AccountManager.serverUri(authority);
        builder.appendEncodedPath(uri.getEncodedPath())
                .encodedQuery(uri.getEncodedQuery());
        // Append common query parameters
        QueryParamsMap paramsMap = new QueryParamsMap(mAccountManager);
        paramsMap.addCrumbParam(mAccount.getYID());
        paramsMap.addChannelParam(mChannel);

        paramsMap.addToBuilder(builder);
        return builder.toString();
    }

    private Intent getLaunchIntent(String yid, String path) {
        Intent intent = new Intent(mContext, AccountKeyNotificationActivity.class);
        intent.putExtra("yid", yid);
        intent.putExtra("INVOKED_BY_NOTIF", 1);
        // Partial-screen mode follows the display type of the incoming notification, so
        // mAuthNotificationInfo must already have been set by doInBackground.
        intent.putExtra("show_partial_screen", UIUtils.shouldShowNotifInPartialScreen(mAuthNotificationInfo.getDisplayType()));
        intent.putExtra("path", path);
        intent.putExtra("channel", mChannel);
        return intent;
    }
}
