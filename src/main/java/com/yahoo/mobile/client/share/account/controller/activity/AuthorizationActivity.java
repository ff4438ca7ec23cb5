/*
 * Shows a web authorization page for one account (mYid). onCreate clears that account's pending
 * notification and keeps the account for the logged-in check. getLocalizedUrl and getQueryParams
 * build the login-server URL that the web view loads. The page ends the screen through
 * onDoneWithAction with a "dismiss" action. Screen views, dismissals (handoff or cancel) and
 * network errors are logged as analytics events that carry the account id and the notification
 * flag.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.Account;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;

public class AuthorizationActivity extends BaseWebViewActivity {

    /**
     * Path with an optional query string for the page. When it is empty, getLocalizedUrl falls
     * back to the default authorize path and stores that path here.
     */
    protected String mAuthPath;
    /**
     * Sent as the "a_notif" value with both the screen-view and the dismissal events. It is never
     * assigned within this class.
     */
    protected int mInvokedByNotif;
    private IAccount mIAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearNotification();
    }

    /**
     * Looks up the account for mYid, clears its pending notification and removes the shown
     * notification whose id is derived from the same yid. It stores the account in mIAccount,
     * which shouldDismissActivityIfCurrentAccountNotLoggedIn reads, so this must run before that
     * check.
     */
    protected void clearNotification() {
        AccountManager accountManager = (AccountManager) AccountManager
                .getInstance(this);
        mIAccount = accountManager.getAccountSynchronized(mYid);
        ((Account) mIAccount).clearPendingNotification();
        UIUtils.clearNotification(getApplicationContext(),
                UIUtils.generateAccountKeyNotificationId(mYid));
    }

    @Override
    public boolean shouldDismissActivityIfCurrentAccountNotLoggedIn() {
        return !mIAccount.isLoggedIn();
    }

    @Override
    String getScreenName() {
        return "account_key";
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventParams eventParams = new EventParams();
        eventParams.put("a_yid", mYid);
        eventParams.put("a_notif", mInvokedByNotif);
        AccountUtils.logScreenView("asdk_authorization_screen",
                eventParams, 3);
    }

    @Override
    protected String getLocalizedUrl() {
        // Example: with mAuthPath empty, the path becomes "account/module/authorize". The login
        // server URI gets that encoded path, and the query holds .bucket, done and, when mYid is
        // set, the crumb params.
        if (Util.isEmpty(mAuthPath)) {
            mAuthPath = "account/module/authorize";
        }
        // Parsing splits the stored value so that only its path goes into the builder, while its
        // own query parameters are carried over by getQueryParams.
        Uri uri = Uri.parse(mAuthPath);
        Uri.Builder builder = AccountManager.serverUri(AccountManager.LOGIN_SERVER(getApplicationContext()));
        builder.appendEncodedPath(uri.getEncodedPath());

        QueryParamsMap queryParamsMap = getQueryParams(uri);

        // Include Retry count if retries are required
        if (mRetryCount > 0) {
            String retryCount = String.valueOf(mRetryCount);
            queryParamsMap.put("rc", retryCount);
        }

        queryParamsMap.addToBuilder(builder);
        // The base class's appendQueryParams adds its parameters after those from the map.
        appendQueryParams(builder);

        return builder.toString();
    }

    private QueryParamsMap getQueryParams(Uri uri) {

        AccountManager accountManager = (AccountManager) AccountManager
                .getInstance(getApplicationContext());

        QueryParamsMap queryParamsMap = new QueryParamsMap(accountManager);
        Map<String, String> queryParams = AccountUtils.getUriQueryParams(uri);

        // The fixed .bucket and done entries are put first and the path's own parameters after
        // them, so for a key with the same name the value from mAuthPath is put last.
        queryParamsMap.put(".bucket", "mbr-authorize");
        queryParamsMap.put("done", getDismissWebViewUrl());
        queryParamsMap.putAll(queryParams);

        // Crumb parameters are added only when there is an account id to derive them from.
        if (!Util.isEmpty(mYid)) {
            queryParamsMap.addCrumbParam(mYid);
            queryParamsMap.addTCrumbParam(mYid);
        }
        return queryParamsMap;
    }

    @Override
    protected void onDoneWithAction(final String action,
                                    final Map<String, String> usefulParams) {
        // Only the "dismiss" action is handled here. Any other action is ignored and is not passed
        // to the base class.
        if ("dismiss".equals(action)) {
            logActivityDismissed(DismissMethod.HANDOFF);
            finish();
        }
    }

    @Override
    protected boolean shouldEnableAsdkJSBridge() {
        return true;
    }

    @Override
    protected boolean shouldLoadUrlInWebView() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // When processSlccIfCached reports that it handled the press, the screen stays and no
        // dismissal is logged. Otherwise the base back handling runs first and a cancel dismissal
        // is logged after it.
        if(!processSlccIfCached()) {
            super.onBackPressed();
            logActivityDismissed(DismissMethod.CANCEL);
        }
    }

    protected void logActivityDismissed(DismissMethod dismissMethod) {
        EventParams eventParams = new EventParams();
        eventParams.put("a_yid", mYid);
        eventParams.put("a_notif", mInvokedByNotif);
        eventParams.put("a_method", dismissMethod);
        AccountUtils.logEvent("asdk_auth_screen_dismiss",
                true, eventParams);
    }

    @Override
    protected void logNetworkError(int errorCode) {
        EventParams eventParams = new EventParams();
        eventParams.put("a_err", errorCode);
        AccountUtils.logEvent("asdk_auth_error", true, eventParams);
    }

    /**
     * Sent as the a_method value. toString lower-cases the constant name, so HANDOFF is logged as
     * "handoff".
     */
    protected enum DismissMethod {
        HANDOFF,
        CANCEL;

        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }
    }
}
