/*
 * Web screen that takes one account (mYid) through verifying a communication channel on the
 * account edit server. The channel type from the intent and the skippable flag shape the page URL,
 * and the page reports back through onDonePageWithoutSlcc. Each exit sets a result and logs a
 * dismissal event with its reason before finishing. Except on cancel, the result carries an intent
 * with a status number and the channel type. onResume also closes the screen when the account is
 * gone or logged out.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;

/**
 * Use {@link BaseWebViewActivity#mYid} as unique identifier of account
 * <p>
 * Use this {@link Intent} to create an instance of CommChannelActivity
 * <ul>
 * <li>{@link CommChannelActivity#INTENT_PARA_COMM_TYPE} represents the
 * type of the communication channel.</li>
 * <li>{@link CommChannelActivity#INTENT_PARA_SKIPPABLE} represents whether
 * user can skip the verification. this parameter is optional and is default
 * to false if absent</li>
 * </ul>
 * <p>
 * The authentication status is returned in the "COMM_CHANNEL_STATUS" extra
 * of the result intent.
 */
public class CommChannelActivity extends BaseWebViewActivity {

    public final static String TAG = "CommChannelActivity";

    /**
     * The argument for the communication channel type
     */
    public final static String INTENT_PARA_COMM_TYPE = "INTENT_PARA_COMM_TYPE";

    /**
     * The argument for whether the user can skip the verification
     */
    public final static String INTENT_PARA_SKIPPABLE = "INTENT_PARA_SKIPPABLE";

    /**
     * Read from INTENT_PARA_COMM_TYPE, and -1 when the extra is absent. Only the value 1 changes
     * the URL, and the value is echoed as COMM_CHANNEL_TYPE in every status intent.
     */
    private int commType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field already holds the intent value during the base
        // class setup.
        commType = getIntent().getIntExtra(INTENT_PARA_COMM_TYPE, -1);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldDismissActivityIfCurrentAccountNotLoggedIn() {
        // Looks the account up again on each call rather than keeping it.
        final IAccount iAccount = AccountManager
                .getInstance(getApplicationContext()).getAccountSynchronized(mYid);

        return !iAccount.isLoggedIn();
    }

    @Override
    String getScreenName() {
        return "comm_channel";
    }

    @Override
    protected void onStart() {
        super.onStart();

        AccountUtils.logScreenView("asdk_comm_channel_screen");
    }

    @Override
    public void onBackPressed() {
        // Does not call the base back handling. This is the only dismissal whose event is sent,
        // since it passes true.
        setResult(RESULT_CANCELED);
        trackScreenDismissedEventAndFinish("cancel", true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IAccount account = AccountManager
                .getInstance(getApplicationContext()).getAccountSynchronized(mYid);
        // Status -1 is returned when the account no longer exists and 2 when it is logged out. The
        // early return keeps isLoggedIn from being called on null.
        if (account == null) {
            setResult(RESULT_OK, getStatusIntent(-1));
            trackScreenDismissedEventAndFinish("user_logged_out", false);
            return;
        }

        if (!account.isLoggedIn()) {
            setResult(RESULT_OK, getStatusIntent(2));
            trackScreenDismissedEventAndFinish("user_logged_out", false);
        }
    }

    /**
     * Example: getStatusIntent(0) with commType 1 gives COMM_CHANNEL_STATUS 0 and
     * COMM_CHANNEL_TYPE 1.
     */
    private Intent getStatusIntent(int verifyType) {
        Intent intent = new Intent();
        intent.putExtra("COMM_CHANNEL_STATUS", verifyType);
        intent.putExtra("COMM_CHANNEL_TYPE", commType);
        return intent;
    }

    /**
     * The reason goes into the event as a_method, and sendEvent is handed to logEvent unchanged.
     * Callers set the result before calling, because the activity finishes here.
     */
    private void trackScreenDismissedEventAndFinish(String reason, boolean sendEvent) {
        EventParams eventParams = new EventParams();

        eventParams.addToStore("a_method", reason);
        AccountUtils.logEvent("asdk_comm_channel_screen_dismiss",
                sendEvent, eventParams);

        finish();
    }

    @Override
    protected String getLocalizedUrl() {
        String accountServer = AccountManager
                .EDIT_SERVER(getApplicationContext());

        Uri.Builder builder = AccountManager.serverUri(accountServer);
        // The page path goes onto the edit server URI, and the query comes from getQueryParams.
        builder.appendEncodedPath("progreg/commchannel");

        QueryParamsMap querParams = getQueryParams();
        querParams.addToBuilder(builder);

        return builder.toString();
    }

    private QueryParamsMap getQueryParams() {
        AccountManager accountManager = (AccountManager) AccountManager
                .getInstance(getApplicationContext());

        QueryParamsMap queryParamsMap = new QueryParamsMap(accountManager);

        queryParamsMap.put(".done", getHandoffUrl());
        queryParamsMap.put("aembed", "1");
        // Example: skippable true with commType 1 gives skippable=1 and type=ph. With both extras
        // absent, the result is skippable=0 and no type.
        queryParamsMap.put("skippable", this.getIntent().getBooleanExtra(INTENT_PARA_SKIPPABLE,
                false) ? "1" : "0");

        if (commType == 1) {
            queryParamsMap.put("type", "ph");
        }

        queryParamsMap.addTCrumbParam(mYid);
        return queryParamsMap;
    }

    @Override
    protected void onDonePageWithoutSlcc(WebView view, Map<String, String> params) {
        String result = params.get("status");
        // An empty status, or "success" in any letter case, counts as success and gives status 0.
        // Any other value gives status 1.
        if(Util.isEmpty(result) ||
                result.equalsIgnoreCase("success")) {
            setResult(RESULT_OK, getStatusIntent(0));
            trackScreenDismissedEventAndFinish("success", false);

        } else {
            setResult(RESULT_OK, getStatusIntent(1));
            trackScreenDismissedEventAndFinish("verify_fail", false);
        }
    }

    @Override
    protected void showNetworkUnavailableAlert() {
        showAlert(this.getString(R.string.account_no_internet_connection),
                this.getString(R.string.account_ok), false,
                new AlertListener() {
                    // Closing the alert cancels the screen and logs a "cancel" dismissal without
                    // sending it.
                    @Override
                    public void onAlertDialogDismissed(Action action) {
                        setResult(RESULT_CANCELED);
                        trackScreenDismissedEventAndFinish("cancel", false);
                    }
                });
    }
}
