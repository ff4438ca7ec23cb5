/*
 * Runs on IntentService's worker thread, one intent at a time, and branches on the intent action.
 * An ack posts delivery stats to the given path and reports success or failure to the ack object.
 * A yes or no answer posts the account's crumb to the path carried in that action's extra, then
 * clears the pending notification. Every post goes to the login server with the yid's cookies
 * attached.
 */
package com.yahoo.mobile.client.share.account.controller.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.yahoo.mobile.client.share.account.Account;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.model.AuthNotificationAck;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an account key notification's answers to the login server off the main thread: the
 * delivery ack, and the yes or no chosen from the notification's buttons (which then clears it).
 */
public class AccountKeyAuthService extends IntentService {
    private static final String TAG = "AccountKeyAuthService";
    private static final String EXTRA_YID = "yid";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_EXPIRED = "expired";

    public AccountKeyAuthService() {
        super(TAG);
    }

    /**
     * Only the ack intent is built here; yes and no intents carry their path under KEY_AUTH_YES or
     * KEY_AUTH_NO instead of EXTRA_PATH.
     */
    public static Intent createIntentToAckNotification(Context context, String yid, String ackPath,
            boolean expired) {
        Intent intent = new Intent(context, AccountKeyAuthService.class);
        intent.setAction(Constants.INTENT_ACTION_ACK);
        intent.putExtra(EXTRA_YID, yid);
        intent.putExtra(EXTRA_PATH, ackPath);
        intent.putExtra(EXTRA_EXPIRED, expired);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action or extras, so it is dropped.
        if (intent == null) {
            return;
        }
        String yid = intent.getStringExtra(EXTRA_YID);
        // An intent with any other action is ignored.
        if (Constants.INTENT_ACTION_ACK.equals(intent.getAction())) {
            ack(yid, intent.getStringExtra(EXTRA_PATH), intent.getBooleanExtra(EXTRA_EXPIRED, false));
        } else if (Constants.INTENT_ACTION_YES.equals(intent.getAction())) {
            answer(yid, intent.getStringExtra(Constants.KEY_AUTH_YES));
        } else if (Constants.INTENT_ACTION_NO.equals(intent.getAction())) {
            answer(yid, intent.getStringExtra(Constants.KEY_AUTH_NO));
        }
    }

    private void ack(String yid, String ackPath, boolean expired) {
        AuthNotificationAck ack = new AuthNotificationAck(getApplicationContext(), yid,
                new AuthNotificationAck.Stats()
                        .setNotificationEnabled(UIUtils.getNotificationEnableStatus(this) == 1)
                        .setNetworkType(Telemetry.getNetworkType(this))
                        .setExpired(expired)
                        .setTimestamp(System.currentTimeMillis()));
        try {
            // onSuccess runs only when the post returns without an HttpConnectionException;
            // otherwise onError gets the exception.
            post(yid, ackPath, ack.getJson());
            ack.onSuccess();
        } catch (HttpConnectionException e) {
            ack.onError(e);
        }
    }

    private void answer(String yid, String answerPath) {
        AccountManager accountManager = (AccountManager) AccountManager.getInstance(this);
        Account account = (Account) accountManager.getAccountSynchronized(yid);
        JSONObject body = new JSONObject();
        try {
            // A missing crumb is sent as an empty string rather than left out.
            body.put(Constants.KEY_WEB_REQUEST_PARAMS_CRUMB, Util.isEmpty(account.getCrumb()) ? "" : account.getCrumb());
            post(yid, answerPath, body);
        } catch (JSONException | HttpConnectionException e) {
            Log.e(TAG, "Unable to send the answer: " + e);
        }
        // The pending notification is cleared whether or not the post succeeded, so the question
        // is not offered again.
        account.clearPendingNotification();
        UIUtils.clearNotification(this, UIUtils.generateAccountKeyNotificationId(yid));
    }

    private void post(String yid, String path, JSONObject body) throws HttpConnectionException {
        AccountManager accountManager = (AccountManager) AccountManager.getInstance(this);
        Uri pathUri = Uri.parse(path);
        // Only the encoded path and query of the given path are used, appended to the login
        // server's base URI, so any scheme or host in it is ignored. A path without a query adds
        // none.
        String url = AccountManager.serverUri(AccountManager.LOGIN_SERVER(this))
                .appendEncodedPath(pathUri.getEncodedPath()).encodedQuery(pathUri.getEncodedQuery())
                .toString();
        Map<String, String> headers = new HashMap<>();
        try {
            // Cookies are built for this yid and the final URL. If they cannot be built, the post
            // still goes out without a Cookie header.
            headers.put(Constants.COOKIE, accountManager.buildCookiesHeaderForYid(yid, Uri.parse(url)));
        } catch (IOException e) {
            Log.e(TAG, "Unable to add cookies header " + e);
        }
        // The response is not read; a connection failure reaches the caller as
        // HttpConnectionException.
        accountManager.getAccountNetworkAPI().executeJSONPost(url, headers, body.toString());
    }
}
