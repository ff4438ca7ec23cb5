/*
 * Hosts web sign-in. The start URL comes from intent extras, or from saved state on recreation,
 * and is extended with query parameters in getLocalizedUrl. Back presses are sorted into a cancel
 * on the first page, a return to SSO, or a confirmation dialog on deeper pages. In fetch-scrumb
 * mode, a static IAccountFetchScrumbListener is told the outcome. finish(int) maps exit reasons to
 * failure callbacks, and finishFromSignInPage can also report a login failure when no accounts
 * exist. Listener calls are posted through a Handler, so they run after the current call returns.
 * onSaveInstanceState and onCreate use the same keys, so all six launch fields survive recreation.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountFetchScrumbListener;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.CustomDialogHelper;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SignInWebActivity extends DeviceSignalsActivity {

    public static final String SIGNIN_URI = "signin_uri";
    public static final String SIGNIN_METHOD = "signin_method";
    public static final String LAUNCHED_BY_SSO = "launched_by_sso";
    public static final String ACCOUNT_LAUNCH_FROM_SETTING = "account_launch_from_setting";
    public static final String NO_REDIRECT = "no_redirect";
    protected static final String LOG_TAG = "SignInWebActivity";
    public static final String FETCH_SCRUMB = "fetch_scrumb";
    /**
     * Exit reasons passed to finish(int). Only 1 and 2 produce a failure callback. 4 just
     * finishes.
     */
    public static final int FETCH_SCRUMB_DEFAULT = 4;
    public static final int FETCH_SCRUMB_ON_BACK_PRESS = 2;
    public static final int FETCH_SCRUM_ACCOUNT_REMOVED_ON_RESUME = 1;

    /**
     * Static, so a single listener is shared by every instance and outlives any one activity. It
     * must be set before launching in fetch-scrumb mode.
     */
    static private IAccountFetchScrumbListener mCallBackScrumbListener;
    private boolean mLaunchedForFetchScrumb = false;
    private String mSignInUri;

    private String mSignInMethod;

    private AccountManager mAccountManager;

    private boolean mWasLaunchedFromSSO;
    private boolean mNoRedirect;

    public static void setCallBackScrumbListener(final IAccountFetchScrumbListener listener) {
        SignInWebActivity.mCallBackScrumbListener = listener;
    }

    @Override
    protected int getFetchCredentialsReason() {
        return 1;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // On recreation, saved state takes precedence over the launching intent's extras.
        if (savedInstanceState != null) {
            mSignInUri = savedInstanceState.getString(SIGNIN_URI);
            mSignInMethod = savedInstanceState.getString(SIGNIN_METHOD);
            mLaunchedForFetchScrumb = savedInstanceState.getBoolean(FETCH_SCRUMB, false);
            mWasLaunchedFromSSO = savedInstanceState.getBoolean(LAUNCHED_BY_SSO, false);
            mLaunchFromSetting = savedInstanceState.getBoolean(ACCOUNT_LAUNCH_FROM_SETTING, false);
            mNoRedirect = savedInstanceState.getBoolean(NO_REDIRECT, false);
        } else {
            mSignInUri = getIntent().getStringExtra(SIGNIN_URI);
            mSignInMethod = getIntent().getStringExtra(SIGNIN_METHOD);
            mLaunchedForFetchScrumb = getIntent().getBooleanExtra(FETCH_SCRUMB, false);
            mWasLaunchedFromSSO = getIntent().getBooleanExtra(LAUNCHED_BY_SSO, false);
            mLaunchFromSetting = getIntent().getBooleanExtra(ACCOUNT_LAUNCH_FROM_SETTING, false);
            mNoRedirect = getIntent().getBooleanExtra(NO_REDIRECT, false);
        }

        mAccountManager = (AccountManager) AccountManager.getInstance(this);

        // The fields are filled before super.onCreate, so any overridden method that the base
        // onCreate calls already sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldDismissActivityIfCurrentAccountNotLoggedIn() {
        return false;
    }

    @Override
    String getScreenName() {
        return "sign_in";
    }

    @Override
    protected void onStart() {
        super.onStart();
        AccountUtils.logScreenView("asdk_web_signin_screen");
    }

    /**
     * Every branch calls finish(type). Only when there are no accounts and shouldNotifiyListener
     * is true does the login listener get onLoginFailure(0, null) and get reset, after finishing.
     */
    private void finishFromSignInPage(final int type) {
        final AccountManager accountManager = (AccountManager) AccountManager.getInstance(
                getApplicationContext());

        if (accountManager.getAllAccounts() == null) {
            if (shouldNotifiyListener()) {
                finish(type);
                accountManager.getLoginListener().onLoginFailure(0,
                        null);
                accountManager.resetLoginListener();
            } else {
                finish(type);
            }
        } else {
            finish(type);
        }
    }

    @Override
    protected synchronized AccountWebViewClient getAccountWebViewClient() {
        // Created lazily. The method is synchronized so concurrent first calls create only one
        // client.
        if (mWebViewClient == null) {
            mWebViewClient = new SignInWebViewClient();
        }
        return mWebViewClient;
    }

    @Override
    public void onBackPressed() {
        final String webUrl = mWeb.getUrl();

        if (Util.isEmpty(webUrl)) {
            // With no page loaded, fetch-scrumb mode exits with reason 2, which reports "Operation
            // Cancelled". Otherwise it exits with 4, which sends no scrumb callback.
            finishFromSignInPage(mLaunchedForFetchScrumb ? FETCH_SCRUMB_ON_BACK_PRESS : 4);
        } else {
            // A cached slcc consumes the back press.
            if (processSlccIfCached()) {
                return;
            }
            // With no sign-in URI, or on a page under it, back counts as a cancel. Deeper pages
            // ask for confirmation instead.
            if (Util.isEmpty(mSignInUri) || webUrl.startsWith(mSignInUri)) {
                // on the first page {@code mSignInUri}, back counts as a cancel
                trackCancelEvent();

                // SSO is reopened only if all of these hold: not launched from settings, not
                // fetching a scrumb, no yid, the caller set notify_listener, and accounts exist.
                final boolean shouldLaunchSSO =
                        !mLaunchFromSetting && !mLaunchedForFetchScrumb && Util.isEmpty(mYid)
                                && this.getIntent().getBooleanExtra("notify_listener",
                                false) && mAccountManager.getAllAccounts() != null;

                if (shouldLaunchSSO || mWasLaunchedFromSSO) {
                    // return to the SSO screen with the notify listener flag set
                    final Intent intent = new Intent(this, SSOActivity.class);
                    intent.putExtra("notify_listener", true);
                    startActivityForResult(intent, 921);
                    // Reason 4 sends no scrumb callback, so only SSOActivity continues the flow.
                    finish(FETCH_SCRUMB_DEFAULT);
                } else {
                    if (shouldNotifiyListener()) {
                        mAccountManager.getLoginListener().onLoginFailure(
                                0, null);
                        mAccountManager.resetLoginListener();
                    }

                    // In scrumb mode, reason 2 reports failure code 5 to the listener. Otherwise
                    // the base back handling runs.
                    if (mLaunchedForFetchScrumb) {
                        finish(FETCH_SCRUMB_ON_BACK_PRESS);
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                displayCancelAlert();
            }
        }
    }

    /**
     * "No" only closes the dialog. "Yes" logs a cancel for the current page type and reloads the
     * landing page.
     */
    protected void displayCancelAlert() {
        final Dialog customDialog = new Dialog(this);
        CustomDialogHelper.generateTwoButtonDialog(customDialog, getCancelWarningMessage(),
                getString(R.string.yahoo_account_no), new View.OnClickListener() {
                    public void onClick(final View v) {
                        customDialog.dismiss();
                    }
                }, getString(R.string.yahoo_account_yes), new View.OnClickListener() {
                    public void onClick(final View v) {
                        customDialog.dismiss();

                        trackCancelEvent(mWeb.getUrl());

                        navigateToLandingPage();
                    }
                });
        customDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In scrumb mode, if the set of account names is null or lacks mYid, the activity exits
        // with reason 1, which reports failure code 2.
        if (mLaunchedForFetchScrumb) {
            final Set<String> yidList = AccountManager.getInstance(getApplicationContext())
                    .getAllAccountsName();

            //Account has been removed
            if (yidList == null || !yidList.contains(mYid)) {
                finish(FETCH_SCRUM_ACCOUNT_REMOVED_ON_RESUME);
            }
        }
    }

    protected void navigateToLandingPage() {
        // Resets mSignInUri so that getLocalizedUrl and the first-page check in onBackPressed both
        // use the login URL.
        mSignInUri = AccountManager.getLoginUrl(getApplicationContext());
        super.navigateToLandingPage();
    }

    protected String getLocalizedUrl() {
        // Without a sign-in URI, the handoff URL is loaded as is.
        if (Util.isEmpty(mSignInUri)) {
            return getHandoffUrl();
        }

        AccountUtils.IntlLang.getIntlLang(Locale.getDefault());

        final Uri.Builder builder = Uri.parse(mSignInUri).buildUpon();

        // Parameters come from a resource array, then shared preferences, then fixed keys. login
        // is added only when a yid is known, .partner only when the resource is non-empty, and
        // nr=1 only when redirect is disabled.
        final QueryParamsMap queryParams = new QueryParamsMap(mAccountManager);
        queryParams.addParamsFromStringArray(getResources()
                .getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
        queryParams.addParamsFromSharedPreferences(getApplicationContext());
        queryParams.put(".done", getHandoffUrl());
        queryParams.put("aembed", "1");
        if (!Util.isEmpty(mYid)) {
            queryParams.put("login", mYid);
        }

        final String partner = getString(R.string.ACCOUNT_SIGNIN_PARTNER);
        if (!Util.isEmpty(partner)) {
            queryParams.put(".partner", partner);
        }

        if (mNoRedirect) {
            queryParams.put("nr", "1");
        }

        queryParams.addToBuilder(builder);

        return builder.toString();
    }

    @Override
    protected String getCancelWarningMessage() {
        // The warning text is given only when a page is loaded. Otherwise the message is empty.
        if (!Util.isEmpty(mWeb.getUrl())) {
            return getString(R.string.account_back_to_sign_in_warning);
        }
        return "";
    }

    @Override
    protected void trackCancelEvent() {
        // amethod = cancel_signin
        final EventParams eventParams = new EventParams();
        eventParams.addToStore("a_method", "cancel_signin");
        AccountUtils.logEvent("asdk_cancel", true, eventParams, 3);
    }

    /**
     * Prefixes are tested in order and the first match names the method. A URL that matches none,
     * or an empty one, logs nothing.
     */
    protected void trackCancelEvent(final String url) {

        if (!Util.isEmpty(url)) {
            String methodName = null;
            if (url.startsWith(getString(R.string.ACCOUNT_SECOND_LC_CORE_LINK))) {
                // 2LC
                methodName = "2lc";
            } else if (url.startsWith(getString(R.string.ACCOUNT_SIGNUP_CORE_URL))) {
                // sign up
                methodName = "signup";
            } else if (url.startsWith(getString(R.string.ACCOUNT_RECOVERY_CORE_URL))) {
                // recovery
                methodName = "recovery";
            } else if (
                    // fb sign in
                    url.startsWith(getString(R.string.ACCOUNT_FACEBOOK_SIGNIN_CORE_URL))
                            || url.startsWith(getString(R.string.ACCOUNT_3PA_URL_1).substring(0, 41))) {
                methodName = "fb";
            } else if (url.startsWith(getString(R.string.ACCOUNT_GOOGLE_SIGNIN_CORE_URL))) {
                methodName = "google";
            }

            if (methodName != null) {
                final EventParams eventParams = new EventParams();
                eventParams.addToStore("a_method", "cancel_" + methodName);
                AccountUtils.logEvent("asdk_cancel", true, eventParams, 3);
            }
        }
    }

    @Override
    protected void onDonePageWithoutSlcc(final WebView webView,
                                         final Map<String, String> unlocalizedQueryParams) {
        // cookies available but handoff failed
        showAlert(getString(R.string.account_token_handoff_error));
        // Shows the handoff error, then reloads the sign-in page so the user can retry.
        webView.loadUrl(getLocalizedUrl());
    }

    @Override
    protected String getYwaMethod() {
        return "signin_handoff_web";
    }

    @Override
    protected void onFetchScrumb() {
        String scrumb = AccountManager.getInstance(SignInWebActivity.this)
                .getAccountSynchronized(mYid).getScrumb();

        // An empty scrumb is reported as failure code 6 instead of success.
        if (Util.isEmpty(scrumb)) {
            makeFailureCallback(6,
                    "App is not configured for requesting scrumb");
        } else {
            makeSuccessCallback(scrumb);
        }
    }

    /**
     * Reports a fetch-scrumb failure to the listener for the given reason, then finishes.
     */
    private void finish(final int type) {
        // With no listener, it only finishes. Reasons other than 1 and 2 also finish without a
        // callback.
        if (mCallBackScrumbListener != null) {
            switch (type) {
                case FETCH_SCRUM_ACCOUNT_REMOVED_ON_RESUME:
                    makeFailureCallback(2,
                            "Account Removed from device");
                    break;
                case FETCH_SCRUMB_ON_BACK_PRESS:
                    makeFailureCallback(5,
                            "Operation Cancelled");
                    break;
            }
        }
        finish();
    }

    private void makeFailureCallback(final int errorCode, final String errorMessage) {
        // new Handler() binds to the calling thread's Looper, so the listener runs after the
        // current call, e.g. after finish() returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mCallBackScrumbListener.onFailure(errorCode, errorMessage);
            }
        });
    }

    private void makeSuccessCallback(final String result) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mCallBackScrumbListener.onSuccess(result);
            }
        });
    }

    @Override
    protected void showNetworkUnavailableAlert() {
        showAlert(getString(R.string.account_no_internet_connection),
                getString(R.string.account_ok), false, new AlertListener() {
                    @Override
                    public void onAlertDialogDismissed(final Action action) {
                        // Dismissing the alert exits with reason 4, which can notify the login
                        // listener but sends no scrumb callback.
                        finishFromSignInPage(FETCH_SCRUMB_DEFAULT);
                    }
                });
    }

    @Override
    protected void gotoAndroidSettingsForAirplaneMode() {
        gotoAndroidSettingsForAirplaneMode(new AlertListener() {
            @Override
            public void onAlertDialogDismissed(final Action action) {
                // Same exit path as the no-network alert: reason 4 through finishFromSignInPage.
                finishFromSignInPage(FETCH_SCRUMB_DEFAULT);
            }
        });
    }

    protected class SignInWebViewClient extends AccountWebViewClient {
        protected SignInWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Sign-up URLs under the login server are reloaded with getHeaders for mYid. Returning
            // true stops the WebView's own load of the URL.
            if (url.startsWith(AccountManager.serverUri(AccountManager.LOGIN_SERVER(getApplicationContext())) + getResources().getString(R.string.SIGNUP_URL))) {
                mWeb.loadUrl(url, getHeaders(url, mYid));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /*********************
     * ASDK JS Overrides *
     *********************/

    @Override
    protected boolean shouldEnableAsdkJSBridge() {
        // Turns on the ASDK JavaScript bridge for this activity's WebView.
        return true;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // These keys match the ones onCreate reads, so recreation restores the same launch mode.
        outState.putString(SIGNIN_URI, mSignInUri);
        outState.putString(SIGNIN_METHOD, mSignInMethod);
        outState.putBoolean(FETCH_SCRUMB, mLaunchedForFetchScrumb);
        outState.putBoolean(LAUNCHED_BY_SSO, mWasLaunchedFromSSO);
        outState.putBoolean(ACCOUNT_LAUNCH_FROM_SETTING, mLaunchFromSetting);
        outState.putBoolean(NO_REDIRECT, mNoRedirect);

        super.onSaveInstanceState(outState);
    }

}
