/*
 * Hosts a WebView for account sign-in and account pages, with subclasses supplying the start URL,
 * the layout hooks and the screen name. onCreate restores the account id and the provisional
 * cookies and clears any cached yahoo.com cookies. loadUrl then installs cookies and loads the
 * page, either directly or after fetching its HTML in the background. AccountWebViewClient treats
 * any URL on the mobileexchange.yahoo.com host as a signal: an slcc token starts SlccLoginTask,
 * which reports through showLoginResult, while path actions refresh cookies, open links or reach
 * subclass hooks. Requests to three login.yahoo.com asdk endpoints are answered with local JSON
 * for device accounts, phone number and SMS code.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountBroadcasts;
import com.yahoo.mobile.client.share.account.AccountLoginHelper;
import com.yahoo.mobile.client.share.account.AccountLogoutTaskHandler;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountNetworkAPI;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.account.controller.AccountErrors;
import com.yahoo.mobile.client.share.account.controller.AccountNetworkUtil;
import com.yahoo.mobile.client.share.account.controller.AccountSmsRetriever;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.controller.CustomDialogHelper;
import com.yahoo.mobile.client.share.account.controller.PhoneNumberProvider;
import com.yahoo.mobile.client.share.account.controller.TelemetrySession;
import com.yahoo.mobile.client.share.account.controller.URLValidator;
import com.yahoo.mobile.client.share.account.jsbridge.AsdkJsBridge;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;
import com.yahoo.mobile.client.share.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"IfCanBeSwitch", "ConstantConditions"})
public abstract class BaseWebViewActivity extends AppCompatActivity {
    // Shared loading dialog, created lazily by showProgressDialog and reused for background page
    // fetches and cookie refreshes.
    protected ProgressDialog mProgressDialog;
    // Created once by initAsdkJsBridge and reused when the page is loaded again.
    private AsdkJsBridge mAsdkJsBridge;
    // True only between onResume and onPause; showAlert with its activity check drops alerts while
    // this is false.
    protected boolean mIsVisible = false;
    // Read from the intent or saved state. When true, a successful login leaves the active account
    // alone unless in single-user mode, skips the login listener, and also opens
    // AccountServiceSelectActivity.
    protected boolean mLaunchFromSetting = false;
    // Guards showOfflineDialog so repeated offline detections stack at most one dialog; the dialog
    // buttons reset it.
    private boolean mDialogVisible = false;
    // Cleared once the contacts rationale has been shown, so within this activity the rationale
    // appears at most once; its value at request time is also passed into the accounts XHR
    // response.
    boolean mShouldRequestPermission = true;
    protected static final String LOG_TAG = "BaseWebViewActivity";
    // Bound by initUI from the layout; the loading methods dereference it, so setContentView must
    // have succeeded first.
    protected WebView mWeb = null;
    // Reset by loadUrl() and set by onSlccReceived, so an slcc on a done URL is acted on once per
    // load cycle.
    private boolean mTokenHandoffProcessed = false;
    // Starts as "y"; startSlccLoginTask switches it to "google" or "fb" for third-party handoff
    // methods, and the change persists for later logins in this instance.
    private String mProvider = "y";
    // Holds the slcc while the done URL is shown first; processSlccIfCached logs in with it when
    // the page later asks to dismiss.
    protected String mCachedSlcc;
    // Taken from the .done or done query parameter of a done URL; loadDoneUrl builds the page to
    // load from it.
    protected String mDoneUrl;
    // Number returned by the phone picker; null until onActivityResult sets it, and an empty value
    // is still answered to the page.
    String mPhoneNumber;
    PhoneNumberProvider mPhoneNumberProvider;
    // Ensures the phone picker is shown only for the first phoneprovider request of this activity.
    private boolean mPhoneNumberRequested;
    // Started on the first getverificationsms request; onStop stops and clears it so the next
    // request starts a new one.
    AccountSmsRetriever mAccountSmsRetriever;
    protected AccountWebViewClient mWebViewClient;
    // Last FS cookie seen in the login.yahoo.com cookie store; updateFSCookie compares against it
    // so that only new or changed values are stored.
    private FSCookieInfo mFSCookieInfo;
    // Makes the optional page spinner apply to the first page load only.
    private boolean mFirstPageLoadDone;
    // Skips the '/' that begins a URI path, so "/dismiss" yields the action "dismiss".
    private static final int LEADING_SLASH_INDEX = 1;
    private static final int MAX_CHECK_TIME = 10;
    private static final int SCALE_1X = 100;
    // JSON object mapping cookie names to values, passed in by the caller; when non-empty it takes
    // the place of the account's stored cookies in both the cookie store and the request headers.
    protected String mProvisionalCookies;
    // Account whose cookies are used for headers, the cookie store and refreshes; kept across
    // recreation.
    protected String mYid;
    // Counts successful cookie refreshes; starts at 0 for a fresh launch and survives recreation
    // through saved state.
    protected int mRetryCount;
    // Captured from WebSettings in loadUrl() and attached to event logs, so it is null for events
    // logged before the first load.
    protected String mUserAgent;
    // Most recently created refresh task, kept so onStop and onBackPressed can cancel it.
    private AsyncTask<IAccount, Void, Boolean> mRefreshCookiesTask;
    // Set by loadDoneUrl so the next loadUrl(String) goes straight to the WebView; loadUrl(String)
    // clears it at once.
    protected boolean mIsLoadingDoneUrl;

    static final String SLCC_LOGIN = "slcc_login";
    public static final String KEY_RETRY_COUNT = "retry_count";
    public static final String INTENT_PARAM_PROVISIONAL_COOKIES = "provisional_cookies";
    public static final String NETWORK_NOT_VERIFIED = "not verified";
    public static final String KEY_ASKING_PERMISSION_FIRST_TIME = "KEY_ASKING_PERMISSION_FIRST_TIME";
    public static final int PERMISSIONS_REQUEST_GET_ACCOUNTS = 2399;
    private static final String METHOD_OPEN_URL = "openurl";
    private static final String PARAMS_OPEN_URL = "url";

    public static final String ASDK_NETWORK_WEB_ERROR = "asdk_network_web_error";
    public static final String ASDK_NETWORK_WEB_SSL_ERROR = "asdk_network_web_ssl_error";
    public static final String ACTIVITY_RESULT = "activity_result";
    // Returning true shows the done URL before login, with the slcc cached until dismiss.
    // Subclasses returning false log in at once, and loadDoneUrl then pushes the account cookies
    // itself.
    protected boolean shouldCacheSlcc() {
        return true;
    }
    // When true, a progress dialog covers the screen from the first page start until that page
    // finishes.
    protected boolean shouldShowPageLoadSpinner() { return false; }

    // Checked on every onStart; returning true finishes the activity before the user sees it.
    public abstract boolean shouldDismissActivityIfCurrentAccountNotLoggedIn();
    abstract String getScreenName();

    // Created lazily by getCookieManager; read it through that method rather than this field.
    CookieManager mCookieManager = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate; the launch flag, provisional
        // cookies, retry count and yid are the state that survives recreation.
        outState.putBoolean("account_launch_from_setting", mLaunchFromSetting);
        outState.putString(INTENT_PARAM_PROVISIONAL_COOKIES, mProvisionalCookies);
        outState.putInt(KEY_RETRY_COUNT, mRetryCount);
        outState.putString("yid", mYid);
        super.onSaveInstanceState(outState);
    }

    protected CookieManager getCookieManager() {
        // Creates the manager on first use, calling CookieSyncManager.createInstance before
        // CookieManager.getInstance. A NameNotFoundException from a broken WebView install is
        // logged and rethrown; when this runs from onCreate, that caller shows an error and
        // finishes.
        if (mCookieManager == null) {
            CookieSyncManager.createInstance(getApplicationContext());
            try {
                mCookieManager = CookieManager.getInstance();
            } catch (Exception e) {
                // check whether this is caused by NameNotFoundException
                if (AccountUtils.containsNameNotFoundException(e)) {
                    logEvent("asdk_web_" + getScreenName() + "_name_not_found_exception", null /*eventParams*/, false /*async*/);
                }
                throw e;
            }
        }
        return mCookieManager;
    }

    protected synchronized AccountWebViewClient getAccountWebViewClient() {
        // Lazily creates the single client instance, so the cache flag set by the loading code and
        // read in onPageStarted lives on the object the WebView uses.
        if (mWebViewClient == null) {
            mWebViewClient = new AccountWebViewClient();
        }

        return mWebViewClient;
    }

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * Case nobody seems to be logged in, dismiss the activity.
         */
        if (shouldDismissActivityIfCurrentAccountNotLoggedIn()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Stopping the retriever here limits SMS listening to while the activity is visible;
        // clearing the field makes the next verification request start over.
        cancelRefreshCookiesTask();
        if (null != mAccountSmsRetriever) {
            mAccountSmsRetriever.stopListening(this);
            mAccountSmsRetriever = null;
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A resource flag selects custom enter and exit animations for this screen.
        if (getResources().getBoolean(R.bool.OVERRIDE_ACTIVITY_ANIMATION_ANTIBOT)) {
            overridePendingTransition(R.anim.account_antibot_in, R.anim.account_antibot_out);
        }

        // A recreated activity takes its values from saved state and keeps its retry count; a
        // fresh launch reads the intent and starts the retry count at 0.
        if (savedInstanceState != null) {
            mYid = savedInstanceState.getString("yid");
            mProvisionalCookies = savedInstanceState.getString(INTENT_PARAM_PROVISIONAL_COOKIES, "");
            mLaunchFromSetting = savedInstanceState.getBoolean("account_launch_from_setting", false);
            mRetryCount = savedInstanceState.getInt(KEY_RETRY_COUNT);
        }
        else {
            mYid = getIntent().getStringExtra("yid");
            mProvisionalCookies = getIntent().getStringExtra(INTENT_PARAM_PROVISIONAL_COOKIES);
            mLaunchFromSetting = getIntent().getBooleanExtra("account_launch_from_setting", false /*defValue*/);
            mRetryCount = 0;
        }

        /**
         * Inflating the WebView is how a broken WebView installation shows up; in that case
         * the user is told and the activity is finished.
         */
        try {
            // setContentView() installs the layout and mWeb; checkCachedYahooCookie then clears
            // stale cookies and eventually calls loadUrl(), so the first page load starts from
            // here.
            setContentView();
            checkCachedYahooCookie();
        } catch (Exception e) {
            // check whether this is caused by NameNotFoundException
            if (AccountUtils.containsNameNotFoundException(e)) {
                showAlertAndFinish(getResources().getString(R.string.yahoo_account_webview_namenotfound_error));
            } else {
                // shouldn't happen. rethrow
                throw e;
            }
        }
    }

    // Shown without the visibility check, so it appears even while paused; pressing its button
    // always finishes the activity.
    protected void showNetworkUnavailableAlert() {
        safeDismissProgressDialog();
        showAlert(getString(R.string.account_no_internet_connection),
                getString(R.string.account_ok),
                false,
                new AlertListener() {
                    @Override
                    public void onAlertDialogDismissed(Action action) {
                        finish();
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void initUI() {
        // Binds mWeb from the layout; the view must carry the id webview or later loading calls
        // fail.
        mWeb = (WebView) findViewById(R.id.webview);
        mWeb.setBackgroundColor(getResources().getColor(R.color.yahoo_account_background_light));

        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    // Default layout; subclasses may pass another layout to setContentViewWithLayout, and it must
    // still contain the webview id that initUI looks up.
    protected void setContentView() {
        setContentViewWithLayout(R.layout.account_webview);
    }

    protected void setContentViewWithLayout(int layoutRes) {
        // A NameNotFoundException is logged and rethrown for onCreate to handle; any other failure
        // shows the error dialog for code 2999 and finishes without rethrowing.
        try {
            setContentView(layoutRes);
            initUI();
        } catch (Exception e) {
            // Check whether this is caused by NameNotFoundException
            if (AccountUtils.containsNameNotFoundException(e)) {
                logEvent("asdk_web_" + getScreenName() + "_name_not_found_exception", null /*eventParams*/, false /*async*/);
                throw e;
            }
            AlertUtils.showErrorDialogAndFinish(this, AccountErrors.getMessage(this, 2999));
        }
    }

    @Override
    protected void onResume() {
        mIsVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsVisible = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling after super keeps the refresh task's onPostExecute from loading pages or
        // showing alerts after the user backs out; onCancelled only dismisses the progress dialog.
        cancelRefreshCookiesTask();
    }

    protected void trackCancelEvent() {}
    protected String getCancelWarningMessage() {
        return "warning placeholder";
    }

    @Override
    public void finish() {
        // Every path that ends the activity also removes the loading dialog first.
        dismissProgressDialog();
        super.finish();
    }

    // Called by SlccLoginTask after a successful login when AccountManager.needScrumb() is true;
    // does nothing by default.
    protected void onFetchScrumb() {}

    public String getCachedYahooCookie() {
        // Cookies stored for yahoo.com; the same lookup tells the polling runnable whether
        // clearing has finished.
        return getCookieManager().getCookie("yahoo.com");
    }

    private Handler mHandler = new Handler();
    // Interval in milliseconds between checks that removeAllCookie has taken effect.
    private int CHECK_CATCHED_COOKIE_TIME_INTERVAL = 100; //Time in Miliseconds
    // Decremented once per extra check; starting at 10, the runnable runs up to 11 times before
    // loading regardless.
    private int mRemainCheckTime = 10;

    //check maximum 10 times
    protected void checkCachedYahooCookie() {
        // Leftover yahoo.com cookies are removed before loading, so only the account or
        // provisional cookies that loadUrl() installs are sent. The load waits on the polling
        // runnable until the store reads empty, instead of starting at once.
        if (getCachedYahooCookie() != null) {
            getCookieManager().removeAllCookie();
            mHandler.postDelayed(mCheckCachedCookieRunnable, CHECK_CATCHED_COOKIE_TIME_INTERVAL);
        } else {
            // No cached cookie, so the page loads without waiting.
            loadUrl();
        }
    }

    // Reposts itself while cookies remain and checks are left. Trace: checks run at about 100 ms,
    // 200 ms and so on; the eleventh check, at about 1100 ms, loads even if cookies remain.
    private Runnable mCheckCachedCookieRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the cached cookie is cleared or the checks run out, load the url
            if (Util.isEmpty(getCachedYahooCookie()) || mRemainCheckTime <= 0) {
                loadUrl();
            }
            else {
                mRemainCheckTime--;
                mHandler.postDelayed(mCheckCachedCookieRunnable, CHECK_CATCHED_COOKIE_TIME_INTERVAL);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removing the pending check keeps loadUrl() from running against a destroyed activity;
        // stopLoading halts any page still in progress.
        mHandler.removeCallbacks(mCheckCachedCookieRunnable);

        if (mWeb != null) {
            mWeb.stopLoading();
        }
        super.onDestroy();
    }

    // Start page used by loadUrl(); it must pass URLValidator or be about:blank unless
    // useLocalUrl() returns true.
    protected String getLocalizedUrl() {
        return null;
    }

    // When true, loadUrl() loads the start URL without validating it.
    protected boolean useLocalUrl() {
        return false;
    }

    protected void loadUrl(String url) {
        // The done url is never fetched through the caching AsyncTask
        if (shouldLoadUrlInWebView() || mIsLoadingDoneUrl) {
            mIsLoadingDoneUrl = false;
            getAccountWebViewClient().setLoadingFromCache(false);
            Map<String, String> headers = getHeaders(url, mYid);
            // The headers apply to this initial request only; pages the WebView follows afterwards
            // do not get them.
            mWeb.loadUrl(url, headers);
        } else {
            Map<String, String> headers = getHeaders(url, mYid);
            new LoadUrlAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                     new LoadUrlParams(url, headers));
            // The dialog is dismissed by the task's onPostExecute on success or by
            // handleLoadUrlError on failure.
            showProgressDialog();
        }
    }

    // Returning false sends every load except the done URL through the background fetch.
    protected boolean shouldLoadUrlInWebView() {
        return false;
    }

    // Receives the code of a failed background fetch just before the error alert; does nothing by
    // default.
    protected void logNetworkError(int errorCode) {}

    // All screen events go through AccountUtils.logEvent, with the final argument fixed at 3.
    void logEvent(String action, EventParams eventParams, boolean async) {
        AccountUtils.logEvent(action, async, eventParams, 3);
    }

    private EventParams createWebEventParams(String urlString) {
        EventParams eventParams = new EventParams();
        if (!Util.isEmpty(urlString)) {
            Uri uri = Uri.parse(urlString);
            eventParams.addToStore("a_path", uri.getPath());
        }
        eventParams.addToStore("a_ua", mUserAgent);
        return eventParams;
    }

    // Airplane mode is logged with code 2301 and its message; any other offline case uses 2300.
    private void addNoNetworkLogParams(EventParams eventParams) {
        if (AccountUtils.isAirplaneModeOn(getApplicationContext())) {
            eventParams.addToStore("a_err_code", 2301);
            eventParams.addToStore("a_err_desc", getString(R.string.account_login_airplane_mode));

        } else {
            eventParams.addToStore("a_err_code", 2300);
            eventParams.addToStore("a_err_desc", getString(R.string.account_no_internet_connection));
        }
    }

    // Runs the GET on the thread pool executor. An HttpConnectionException leaves the result empty
    // and records the response code and error type, which onPostExecute turns into an error alert.
    // A response body is loaded with the request URL as base and history URL, so relative links
    // resolve against the original page.
    class LoadUrlAsyncTask extends AsyncTask<LoadUrlParams, Void, String> {
        private int mErrorCode;
        private int mErrorType;
        private LoadUrlParams mParams;

        @Override
        protected String doInBackground(LoadUrlParams... params) {
            EventParams eventParams = new EventParams();
            if (!Util.isEmpty(params[0].mUrl)) {
                Uri uri = Uri.parse(params[0].mUrl);
                eventParams.addToStore("a_path", uri.getPath());
            }
            logEvent("asdk_web_" + getScreenName() + "_caching_start", eventParams, false /*async*/);
            String localizedString = "";
            AccountNetworkAPI accountNetworkAPI = ((AccountManager) AccountManager.getInstance(BaseWebViewActivity.this)).getAccountNetworkAPI();
            try {
                // mParams is assigned before the request, so onPostExecute can read the URL even
                // when the request throws.
                mParams = params[0];
                localizedString = accountNetworkAPI.executeGet(params[0].mUrl, params[0].mHeaders);
            } catch (HttpConnectionException e) {
                mErrorCode = e.getRespCode();
                mErrorType = e.getErrorType();
                eventParams.addToStore("a_err_code", mErrorCode);
                eventParams.addToStore("a_err_desc", e.toString());
                logEvent("asdk_web_" + getScreenName() + "_caching_error", eventParams, false /*async*/);
            }
            return localizedString;
        }

        @Override
        protected void onPostExecute(String result) {
            // A finishing activity drops the result, so no load or alert happens after finish.
            if (isFinishing()) {
                return;
            }

            // An empty body with no exception also lands here, with error code and type still 0.
            if (Util.isEmpty(result)) {
                handleLoadUrlError(mErrorCode, mErrorType);
            } else {
                EventParams eventParams = new EventParams();
                if (!Util.isEmpty(mParams.mUrl)) {
                    Uri uri = Uri.parse(mParams.mUrl);
                    eventParams.addToStore("a_path", uri.getPath());
                }

                logEvent("asdk_web_" + getScreenName() + "_caching_finish", eventParams, false /*async*/);
                // Marks the coming onPageStarted as a cached load, so it skips the connectivity
                // check once.
                getAccountWebViewClient().setLoadingFromCache(true);
                mWeb.loadDataWithBaseURL(mParams.mUrl, result, "text/html", "UTF-8", mParams.mUrl);
                safeDismissProgressDialog();
            }
        }
    }

    // Bundles URL and headers, because the AsyncTask takes a single parameter type.
    static class LoadUrlParams {
        String mUrl;
        Map<String, String> mHeaders;

        LoadUrlParams(String url, Map<String, String> headers) {
            mUrl = url;
            mHeaders = headers;
        }
    }

    // Adds a Cookie header only for yahoo.com and its subdomains; other hosts get an empty map.
    // Provisional cookies take precedence over the stored cookies of yid. If building the account
    // header throws IOException, the map stays empty and the page loads without cookies.
    protected Map<String, String> getHeaders(String url, String yid) {
        Map<String, String> headers = new HashMap<>();
        if (!isYahooCookieHost(url)) {
            return headers;
        }
        if (!Util.isEmpty(mProvisionalCookies)) {
            headers.put("Cookie", getProvisionalCookiesAsHeader());
        } else {
            try {
                String cookies = ((AccountManager) AccountManager.getInstance(this)).buildCookiesHeaderForYid(yid, Uri.parse(url));
                headers.put("Cookie", cookies);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Unable to add cookies header" + e.toString());
            }
        }
        return headers;
    }

    private static boolean isYahooCookieHost(String url) {
        if (Util.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (Util.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("yahoo.com") || host.endsWith(".yahoo.com");
    }

    protected void showProgressDialog() {
        // One dialog instance is reused. It is not cancelable, so back presses and outside taps
        // cannot close it while work runs.
        mProgressDialog = (null == mProgressDialog) ? new ProgressDialog(this, R.style.Theme_Account_Dialog) : mProgressDialog;
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(getString(R.string.yahoo_account_loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        try {
            mProgressDialog.show();
        } catch (Exception e) {
            // WindowManager$BadTokenException will be caught and the app would not display
            // the 'Force Close' FC Dialog()
        }
    }

    protected String getProvisionalCookiesAsHeader() {
        // Builds a Cookie header from the provisional JSON. For each key, only the first token of
        // its value is kept, split at any character of Constants.TOK_SEPARATOR, and each pair is
        // followed by the separator. With separator S, {"A":"1S2"} gives "A=1S". Malformed JSON
        // returns what was built so far, which is empty when parsing itself fails.
        StringBuilder builder = new StringBuilder();

        try {
            JSONObject provisionalCookiesObject = new JSONObject(mProvisionalCookies);
            Iterator<?> keys = provisionalCookiesObject.keys();

            String key;
            String cookieToken;
            String cookie;
            while (keys.hasNext()) {
                key = (String) keys.next();
                cookieToken = (String) provisionalCookiesObject.get(key);
                StringTokenizer tokenizer = new StringTokenizer(cookieToken, Constants.TOK_SEPARATOR.toString());
                if (tokenizer.hasMoreTokens()) {
                    cookie = tokenizer.nextToken();
                    builder.append(key).append("=").append(cookie).append(Constants.TOK_SEPARATOR);
                }
            }
        } catch (JSONException e) {
            // Keep the cookies collected so far
        }

        return builder.toString();
    }

    protected void handleLoadUrlError(int errorCode, int errorType) {
        // The error hook runs first, then the spinner closes, then a blocking alert appears whose
        // OK finishes the activity; AccountErrors picks the message from the response code and
        // error type.
        logNetworkError(errorCode);
        safeDismissProgressDialog();
        showAlertAndFinish(AccountErrors.getMessage(this, AccountErrors.codeForServerError(errorCode, errorType)));
    }

    protected void safeDismissProgressDialog() {
        // An IllegalArgumentException from dismiss is logged and ignored instead of ending the
        // app.
        try {
            dismissProgressDialog();
        } catch (IllegalArgumentException ex) {
            com.yahoo.mobile.client.share.logging.Log.e(LOG_TAG, "IllegalArgumentException while dismissing Progress Dialog");
        }
    }

    protected void dismissProgressDialog() {
        if ((null != mProgressDialog) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
    }

    private void showAlertAndFinish(String message) {
        // Modal one-button dialog that cannot be cancelled; its button is the only way out, and it
        // finishes the activity.
        final Dialog dialog = new Dialog(this);
        CustomDialogHelper.generateOneButtonDialog(dialog,
                                                   message,
                                                   getString(android.R.string.ok),
                                                   new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           dialog.dismiss();
                                                           finish();
                                                       }
                                                   });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected String getSSLDateTimeErrorMessage() {
        // Message for expired, not-yet-valid or date-invalid certificates; subclasses may override
        // it.
        return getString(R.string.account_error_check_date_time);
    }

    /**
     * Sets up asdk javascript-to-java bridge when shouldEnableAsdkJSBridge is true.
     */
    protected void initAsdkJsBridge() {
        if (null == mAsdkJsBridge) {
            mAsdkJsBridge = new AsdkJsBridge(this);
        }

        // Exposes the bridge to page JavaScript under the name asdk. loadUrl() registers it before
        // loading, because an added interface is visible only to pages loaded after it.
        mWeb.addJavascriptInterface(mAsdkJsBridge, "asdk");
    }

    protected void loadUrl() {
        // Main load path, called at start, after a cookie refresh with no done URL, after the
        // phone picker and from navigateToLandingPage. It resets the handoff flag, configures the
        // WebView, installs cookies, then passes the start URL to loadUrl(String). An invalid URL
        // stops loading and shows a transport error whose OK finishes.
        mTokenHandoffProcessed = false;

        String localizedUrl = getLocalizedUrl();
        if (useLocalUrl() || localizedUrl.equals("about:blank") || URLValidator.validateUrl(localizedUrl)) {
            WebSettings settings = mWeb.getSettings();

            settings.setSavePassword(false);
            // JavaScript is needed by the asdk bridge and by the XHR endpoints that
            // shouldInterceptRequest answers.
            settings.setJavaScriptEnabled(true);
            // The user agent captured here is the one later attached to event logs.
            mUserAgent = settings.getUserAgentString();

            settings.setUseWideViewPort(true);

            settings.setLoadWithOverviewMode(true);

            settings.setBuiltInZoomControls(true);

            settings.setPluginState(WebSettings.PluginState.ON);

            // Account for fontScale in the Android Display Settings
            if (settings.getTextZoom() == 100 &&
                    (Build.VERSION.SDK_INT < 19 || Build.VERSION.RELEASE.equals("4.4.2"))) {
                    settings.setTextZoom((int)(getResources().getConfiguration().fontScale * settings.getTextZoom()));
            }

            if (shouldEnableAsdkJSBridge()) {
                initAsdkJsBridge();
            }

            // The client is attached before loading, so done URLs and intercepted requests are
            // handled from the first page on.
            mWeb.setWebViewClient(getAccountWebViewClient());

            mWeb.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int progress) {
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Console messages are logged with their line and source and still passed on
                    // to the default handler.
                    String logMessage = "onJSConsoleError: " + consoleMessage.message() + ", line: " + consoleMessage.lineNumber() + ", file: " + consoleMessage.sourceId();
                    com.yahoo.mobile.client.share.logging.Log.d(LOG_TAG, logMessage);
                    return super.onConsoleMessage(consoleMessage);
                }
            });

            // Provisional cookies, when present, are written instead of the account's cookies.
            // Malformed JSON is logged, and the page loads with whatever the store already holds.
            if (!Util.isEmpty(mProvisionalCookies)) {
                try {
                    JSONObject provisionalCookiesObject = new JSONObject(mProvisionalCookies);
                    setCookiesInJsonObject(provisionalCookiesObject);
                } catch (JSONException e) {
                    com.yahoo.mobile.client.share.logging.Log.e(LOG_TAG, "Invalid format of provisional cookies");
                }
            } else {
                setCookiesInCookieManager();
            }

            loadUrl(localizedUrl);
        } else {
            mWeb.stopLoading();

            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateOneButtonDialog(dialog,
                                                       getString(R.string.account_login_transport_error),
                                                       getString(R.string.account_ok),
                                                       new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               dialog.dismiss();
                                                               finish();
                                                           }
                                                       });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /*
     * Push the cookies of the account mYid into the cookie manager
     */
    private void setCookiesInCookieManager() {
        // Used at start and again from loadDoneUrl when slcc caching is off; AccountManager writes
        // the cookies of mYid into this activity's cookie manager.
        AccountManager accountManager = (AccountManager) AccountManager.getInstance(this);
        accountManager.setCookiesInCookieManagerForYid(mYid, getCookieManager());
    }

    /*
     * This method is used to set cookies from provisional cookies
     */
    private void setCookiesInJsonObject(JSONObject jsonObject) throws JSONException {
        Iterator<?> temp = jsonObject.keys();

        StringBuilder sb = new StringBuilder();
        String key;
        String value;
        String domain;

        while (temp.hasNext()) {
            // Ensure there is no pollution with values from previous
            // iteration
            sb.setLength(0);
            key = (String) temp.next();
            value = (String) jsonObject.get(key);
            domain = "yahoo.com";

            sb.append(key).append("=").append(value);

            if (key.equals("FS")) {
                domain = "https://login.yahoo.com";
                getCookieManager().setCookie(domain, sb.toString());
            } else {
                getCookieManager().setCookie(domain, sb.toString());
            }
        }
    }

    protected boolean processSlccIfCached() {
        // Returns true when a cached slcc was handed to onSlccReceived with empty params, so the
        // caller should not finish; the method name then falls back to getYwaMethod().
        if (!Util.isEmpty(mCachedSlcc)) {
            onSlccReceived(mCachedSlcc, new HashMap<String, String>());
            return true;
        }
        return false;
    }

    protected void onDoneWithAction(String action, Map<String, String> params) {
        // override this method in sub class to perform other action
        if ("dismiss".equals(action) && !processSlccIfCached()) {
            finish();
        }
    }

    // Hook for a done URL without a usable slcc; the params never contain slcc.
    protected void onDonePageWithoutSlcc(WebView webView, Map<String, String> params) {}

    protected static String extractDoneUrl(Map<String, String> params) {
        // Prefers ".done" and falls back to "done": "?.done=A&done=B" gives A, and with neither
        // present the result is null.
        String done = params.get(".done");
        if (Util.isEmpty(done)) {
            done = params.get("done");
        }
        return done;
    }

    // Called for each started page that is not the homepage, after the connectivity check passed.
    protected void onWebViewPageStarted(WebView view, String url) {
    }

    protected void trackDoneUrlEvent() {
    }

    protected String getProviderName() {
        return mProvider;
    }

    // Fallback used when the done URL has no "method" parameter; startSlccLoginTask calls
    // startsWith on the result, so overrides should not return null.
    protected String getYwaMethod() {
        return "";
    }

    private String checkSlcc(String url) {
        // An absent slcc and the placeholder "0" both give null; getHandoffUrl builds exactly such
        // a URL, with slcc=0.
        Uri uri = Uri.parse(url);
        String slcc = uri.getQueryParameter("slcc");
        if (Util.isEmpty(slcc) || "0".equals(slcc)) {
            slcc = null;
        }

        return slcc;
    }

    private void onSlccReceived(final String slcc, final Map<String, String> params) {
        // Marks the handoff processed before any async work, so a repeated done URL does not start
        // a second login. In single-user mode with an active account, that account is logged out
        // first and login starts from the logout completion callback; otherwise login starts at
        // once.
        mTokenHandoffProcessed = true;
        AccountManager accountManager = (AccountManager) AccountManager.getInstance(BaseWebViewActivity.this);

        final String currentActiveYid = accountManager.getCurrentActiveAccount();
        // If single user, we need to close current account before binding a new one
        if (currentActiveYid != null && accountManager.isSingleUser()) {
            AccountLogoutTaskHandler handler = new AccountLogoutTaskHandler(this, accountManager, 1);
            handler.setListener(new AccountLogoutTaskHandler.OnTaskCompleteListener() {
                @Override
                public void onComplete() {
                    startSlccLoginTask(slcc, params);
                }
            });
            handler.executeTask(currentActiveYid, true);
        } else {
            startSlccLoginTask(slcc, params);
        }
    }

    private void startSlccLoginTask(String slcc, Map<String, String> params) {
        // Ignores an empty or "0" slcc, as checkSlcc does. The method comes from params or
        // getYwaMethod(). For example, "signin_handoff_3pa_google" sets the provider to "google".
        // The task runs through AccountUtils.runAsyncTask with the slcc as its only argument.
        if (Util.isEmpty(slcc) || "0".equals(slcc)) {
            return;
        }

        String ywaMethod;

        ywaMethod = params.get("method");

        if (ywaMethod == null) {
            ywaMethod = getYwaMethod();
        }

        // method=signin_handoff_3pa_google/facebook selects the provider
        if (ywaMethod.startsWith("signin_handoff_3pa")) {
            if (ywaMethod.endsWith("google")) {
                mProvider = "google";
            } else if (ywaMethod.endsWith("facebook")) {
                mProvider = "fb";
            }
        }

        SlccLoginTask slccLoginTask = new SlccLoginTask(this, (AccountManager) AccountManager.getInstance(this), getProviderName(), ywaMethod, params);

        AccountUtils.runAsyncTask(slccLoginTask, new String[]{slcc});
    }

    protected boolean isDoneUrl(String url) {
        if (!Util.isEmpty(url)) {
            final String asdkHost = Uri.parse("https://mobileexchange.yahoo.com").getHost();
            final String urlHost = Uri.parse(url).getHost();

            return asdkHost.equalsIgnoreCase(urlHost);
        }
        // invalid url
        return false;
    }

    // When this returns true, onPageStarted stops loading and shows getAlertMessage().
    protected boolean isYahooHomepageUrl(String url) {
        return false;
    }

    protected String getAlertMessage() {
        return "";
    }

    // Callback for the one- and two-button dialogs: the one-button alert reports only ACTION_OK,
    // while the airplane dialog reports OK or CANCEL.
    protected interface AlertListener {
        enum Action {
            ACTION_OK,
            ACTION_CANCEL
        }

        void onAlertDialogDismissed(final Action action);
    }


    protected void showAlert(String message) {
        // Uses the visibility check and no listener, so nothing follows when the user dismisses
        // it.
        showAlert(message, getString(R.string.account_ok), true, null);
    }

    protected void showAlert(String message, String positiveBtnLabel, boolean doActivityCheck, final AlertListener listener) {
        // With doActivityCheck true, an alert requested while the activity is not resumed is
        // dropped and its listener never runs, so callers that finish on dismiss stay open.
        // Nothing is shown once finishing. The button dismisses, clears mDialogVisible, then
        // notifies the listener.
        if (!doActivityCheck || mIsVisible) {
            if (isFinishing()) return;

            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateOneButtonDialog(dialog,
                                                       message,
                                                       positiveBtnLabel,
                                                       new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               dialog.dismiss();
                                                               mDialogVisible = false;
                                                               if (listener != null) {
                                                                   listener.onAlertDialogDismissed(AlertListener.Action.ACTION_OK);
                                                               }
                                                           }
                                                       });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    protected void gotoAndroidSettingsForAirplaneMode() {
        gotoAndroidSettingsForAirplaneMode(null);
    }

    protected void gotoAndroidSettingsForAirplaneMode(final AlertListener listener) {
        // Both buttons clear mDialogVisible and finish the activity. Cancel reports ACTION_CANCEL;
        // the settings button opens system settings in a new task and reports ACTION_OK.
        final Dialog dialog = new Dialog(this);
        CustomDialogHelper.generateTwoButtonDialogWithTitle(dialog,
                                                            getString(R.string.account_login_airplane_title),
                                                            getString(R.string.account_login_airplane_mode),
                                                            getString(R.string.cancel),
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();
                                                                    mDialogVisible = false;
                                                                    if (null != listener) {
                                                                        listener.onAlertDialogDismissed(AlertListener.Action.ACTION_CANCEL);
                                                                    }
                                                                    finish();
                                                                }
                                                            },
                                                            getString(R.string.account_android_settings),
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    startActivity(intent);

                                                                    dialog.dismiss();
                                                                    mDialogVisible = false;
                                                                    if (null != listener) {
                                                                        listener.onAlertDialogDismissed(AlertListener.Action.ACTION_OK);
                                                                    }
                                                                    finish();
                                                                }
                                                            });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    void showPhoneNumberPicker() throws IntentSender.SendIntentException {
        // Needs mPhoneNumberProvider already set, as shouldInterceptRequest does just before
        // calling this.
        mPhoneNumberProvider.showPhoneNumberPicker();
    }

    void initSmsRetriever(AccountSmsRetriever accountSmsRetriever) throws InterruptedException, ExecutionException, TimeoutException {
        // Starts SMS listening; the getverificationsms branch catches the checked exceptions and
        // answers with an error response.
        accountSmsRetriever.startListening(this);
    }

    public static String getHandoffUrl() {
        // The done URL with slcc=0, which checkSlcc treats as carrying no token.
        return Uri.parse("https://mobileexchange.yahoo.com").buildUpon()
                .appendQueryParameter("slcc", "0")
                .toString();
    }

    public static String getDismissWebViewUrl() {
        // The done URL with path /dismiss, which shouldOverrideUrlLoading turns into the "dismiss"
        // action.
        return Uri.parse("https://mobileexchange.yahoo.com").buildUpon()
                .appendPath("dismiss")
                .toString();
    }

    public void showLoginResult(String yid, int errorCode, String errorMessage, Map<String, String> params) {
        // Code 1260 is checked first and goes to onLimitedCapabilities. An empty yid shows the
        // error, then calls navigateToLandingPage once dismissed. A yid sets RESULT_OK with the
        // yid and the slcc_login marker, opens service selection with request 905 when launched
        // from settings, then loads a pending done URL or finishes.
        if(errorCode == 1260) {
            onLimitedCapabilities(errorMessage);
        } else if(Util.isEmpty(yid)) {
            showAlert(errorMessage, getString(R.string.account_ok), true, new AlertListener() {
                @Override
                public void onAlertDialogDismissed(final Action action) {
                    navigateToLandingPage();
                }
            });
        } else {
            Intent intent = new Intent();

            intent.putExtra("yid", yid);
            intent.putExtra(SLCC_LOGIN, SLCC_LOGIN);

            setResult(RESULT_OK, intent);
            if (mLaunchFromSetting) {
                Intent newintent = new Intent(this, AccountServiceSelectActivity.class);
                newintent.putExtra("yid", yid);

                startActivityForResult(newintent, 905);
            }

            if (!Util.isEmpty(mDoneUrl)) {
                loadDoneUrl();
            } else {
                finish();
            }
        }
    }

    protected void onLimitedCapabilities(String message) {}

    protected void loadDoneUrl() {
        // Lets subclasses append query params, and pushes the account cookies itself when slcc
        // caching is off, since login already happened. It sets mIsLoadingDoneUrl so the done page
        // loads directly in the WebView, not through the background fetch.
        Uri.Builder builder =
                Uri.parse(mDoneUrl).buildUpon();
        appendQueryParams(builder);

        // Without slcc caching, the account cookies are set in the CookieManager
        if (!shouldCacheSlcc()) {
            setCookiesInCookieManager();
        }

        mIsLoadingDoneUrl = true;
        loadUrl(builder.toString());
    }

    protected void appendQueryParams(Uri.Builder builder) {}

    // By default the landing page is the start page, reloaded through loadUrl().
    protected void navigateToLandingPage() {
        loadUrl();
    }

    boolean isAccountProviderConfigEnabled() {
        // Resource flag that turns on local answers for the accountsprovider endpoint.
        return getResources().getBoolean(R.bool.ACCOUNT_PROVIDER_SIGN_UP);
    }

    int checkSelfPermission() {
        // shouldInterceptRequest compares this result against PERMISSION_DENIED.
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS);
    }

    boolean shouldShowRequestPermissionRationale() {
        // True on the first ask recorded in shared preferences, or whenever the system reports
        // that a rationale should be shown.
        boolean askPermissionFirstTime = isRequestingPermissionForTheFirstTime();
        return askPermissionFirstTime || shouldShowRequestPermissionWrapperForTesting();
    }

    boolean shouldShowRequestPermissionWrapperForTesting() {
        return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.GET_ACCOUNTS);
    }

    void showRequestPermissionRationale() {
        // Posts to mHandler because shouldInterceptRequest, which calls this, runs off the main
        // thread, while dialogs need the main thread where the activity and its handler were
        // created. OK dismisses, requests GET_ACCOUNTS and logs the choice.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(BaseWebViewActivity.this);
                CustomDialogHelper.generateOneButtonDialogWithIcon(dialog,
                                                                   getResources().getDrawable(R.drawable.account_icon_mail_contacts),
                                                                   getString(R.string.yahoo_account_contact_permission),
                                                                   getString(R.string.account_ok),
                                                                   new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(View v) {
                                                                           dialog.dismiss();
                                                                           requestContactPermission();
                                                                           EventParams eventParams = new EventParams();
                                                                           logEvent("asdk_acc_provider_rationale_ok", eventParams, true /* async */);
                                                                       }
                                                                   });
                ImageView icon = (ImageView) dialog.findViewById(R.id.account_custom_dialog_icon);
                icon.setColorFilter(android.support.v4.content.ContextCompat.getColor(BaseWebViewActivity.this, R.color.account_blue));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    void requestContactPermission() {
        // Show explicit contact accounts permission request to user
        android.support.v4.app.ActivityCompat.requestPermissions(BaseWebViewActivity.this, new String[]{android.Manifest.permission.GET_ACCOUNTS}, PERMISSIONS_REQUEST_GET_ACCOUNTS);
    }

    boolean isRequestingPermissionForTheFirstTime() {
        // True until savePermissionRequestedForTheFirstTime writes false; the flag lives in the
        // SDK's shared preferences, so it spans activities and launches.
        SharedPreferences sp = getSharedPreferences(AccountUtils.getSharedPrefsId(), 0);
        return sp.getBoolean(KEY_ASKING_PERMISSION_FIRST_TIME, true);
    }

    void savePermissionRequestedForTheFirstTime() {
        // Writes only while the flag is still true, so later asks cause no extra write.
        SharedPreferences sp = getSharedPreferences(AccountUtils.getSharedPrefsId(), 0);
        // Record key asking permission first time:
        if (sp.getBoolean(KEY_ASKING_PERMISSION_FIRST_TIME, true)) {
            sp.edit().putBoolean(KEY_ASKING_PERMISSION_FIRST_TIME, false).apply();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the GET_ACCOUNTS request code is handled; others are ignored, and super is not
        // called.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_GET_ACCOUNTS:
                onContactRequestPermissionResult(grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2777 carries the phone picker result. mPhoneNumber is set and the start
        // page reloads, so the page's next phoneprovider request is answered with the number.
        if (requestCode == 2777) {
            mPhoneNumber = mPhoneNumberProvider.returnPhoneNumberOnActivityResult(requestCode, data);
            loadUrl();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback for the result from requesting permissions for contacts.
     */
    private void onContactRequestPermissionResult(int[] grantResults) {
        // An empty result, which the platform delivers when the request is cancelled, is ignored.
        // Otherwise the current URL reloads, so accountsprovider is answered again with the new
        // permission state; mShouldRequestPermission is now false, so no second rationale appears.
        if (grantResults.length > 0) {
            EventParams eventParams = new EventParams();
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                logEvent("asdk_acc_provider_contact_permission_deny", eventParams, true /* async */);
            } else {
                logEvent("asdk_acc_provider_contact_permission_allow", eventParams, true /* async */);
            }
            loadUrl(mWeb.getUrl()); // load the current url again
        }
    }

    protected boolean shouldNotifiyListener() {
        // All three must hold: a login listener is registered, the activity was not launched from
        // settings, and the intent asks for notify_listener.
        return ((((AccountManager) AccountManager.getInstance(getApplicationContext())).getLoginListener() != null)
                && !mLaunchFromSetting
                && getIntent().getBooleanExtra("notify_listener", false));
    }

    // When true, loadUrl() registers the asdk bridge before loading.
    protected boolean shouldEnableAsdkJSBridge() { return false; }

    // Routes done URLs, answers the local XHR endpoints, requires connectivity before page loads,
    // and turns load and SSL errors into events and alerts. One instance is shared through
    // getAccountWebViewClient.
    protected class AccountWebViewClient extends WebViewClient {
        /**
         * True only between injecting a background-fetched page and its onPageStarted, which
         * clears it.
         */
        private boolean mLoadingFromCache;

        public void setLoadingFromCache(boolean loadingFromCache) {
            mLoadingFromCache = loadingFromCache;
        }

        public boolean getLoadingFromCache() {
            return mLoadingFromCache;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Offline navigation is stopped, shown as a dialog and logged, and returns false.
            // Online, a non-done URL returns false so the WebView loads it, while every done URL
            // returns true and is handled here instead. The path after the leading slash selects
            // openurl, refresh_cookies, another action, or none for the slcc handoff.
            boolean returnValue=false;
            EventParams eventParams = createWebEventParams(url);
            if (AccountUtils.isNetworkAvailable(getApplicationContext())) {
                logEvent("asdk_web_" + getScreenName() + "_override_url_load", eventParams, false /*async*/);

                // Check whether it is DONE_URL
                if (isDoneUrl(url)) {
                    // The FS cookie is stored before acting on the done URL, so it is kept even if
                    // the action finishes the activity.
                    updateFSCookie();

                    // "Done" page is reached
                    Uri uri = Uri.parse(url);
                    String actionString = uri.getPath().substring(LEADING_SLASH_INDEX);
                    if (METHOD_OPEN_URL.equals(actionString)) {
                        // The url parameter opens in whatever app handles ACTION_VIEW, outside
                        // this WebView.
                        String urlToOpen = uri.getQueryParameter(PARAMS_OPEN_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                        startActivity(intent);
                        returnValue=true;
                    } else if ("refresh_cookies".equals(actionString)) {
                        // The done URL is kept for after the refresh; the task refreshes the
                        // cookies of mYid, then loads that URL or the start page.
                        Map<String, String> params = extractAdditionalParams(uri);
                        mDoneUrl = params.get(".done");
                        if (Util.isEmpty(mDoneUrl)) {
                            mDoneUrl = params.get("done");
                        }
                        getRefreshCookiesTask().execute(
                                ((AccountManager) AccountManager.getInstance(BaseWebViewActivity.this)).getAccountSynchronized(mYid)
                        );
                        returnValue=true;
                    } else if (!isActionEmpty(actionString)) {
                        Map<String, String> params = extractAdditionalParams(uri);
                        onDoneWithAction(actionString, params);
                        returnValue=true;
                    } else {
                        // The slcc path runs only once until loadUrl() resets the flag; later hits
                        // on a done URL are swallowed.
                        if (!mTokenHandoffProcessed) {
                            String slcc = checkSlcc(url);
                            // done page is reached, extract additional params
                            Map<String, String> params = extractAdditionalParams(uri);

                            if (slcc != null) {
                                // Try to find out the done URL.
                                mDoneUrl = extractDoneUrl(params);
                                trackDoneUrlEvent();
                                // With a done URL and caching on, the slcc is kept and the done
                                // page shows first; login comes later through processSlccIfCached
                                // when the page asks to dismiss. Otherwise login starts now, and
                                // showLoginResult loads the done URL afterwards if mDoneUrl is
                                // set.
                                if (!Util.isEmpty(mDoneUrl) && shouldCacheSlcc()) {
                                    // If we need to load done URL, we cache slcc and load the done page first
                                    mCachedSlcc = slcc;
                                    loadDoneUrl();
                                    // Set mDoneUrl to null to ensure loadDoneUrl() will only be called once
                                    mDoneUrl = null;
                                    returnValue=true;
                                } else {
                                    // Clearing the cache keeps a later dismiss from logging in
                                    // again with an old slcc.
                                    mCachedSlcc = null;
                                    onSlccReceived(slcc, params);
                                    returnValue=true;
                                }
                            } else {
                                onDonePageWithoutSlcc(view, params);
                                returnValue=true;
                            }
                        }
                        returnValue=true;
                    }
                } else {
                    returnValue=false;
                }
            } else {
                view.stopLoading();
                showOfflineDialog();
                addNoNetworkLogParams(eventParams);
                logEvent("asdk_web_" + getScreenName() + "_override_url_load_error", eventParams, false /*async*/);
            }
            return returnValue;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Answers three login.yahoo.com asdk endpoints with locally built JSON instead of the
            // network. Any other URL, and a phoneprovider request with no number yet, returns
            // null, so the WebView fetches it normally. The WebView calls this on a background
            // thread, not the main thread.
            WebResourceResponse response = null;

            if (isAccountProviderConfigEnabled()
                    && url.startsWith("https://login.yahoo.com/asdk/v1/accountsprovider")) {
                int permission = checkSelfPermission();
                // The flag's value before this request is captured, so the response reports the
                // state the rationale decision was made in, even though the flag is cleared below.
                boolean shouldRequestPermission = mShouldRequestPermission;

                // The rationale flow needs the permission denied, the flag still set and a
                // rationale warranted; the permission itself is requested only from the
                // rationale's OK button.
                if (permission == PackageManager.PERMISSION_DENIED && mShouldRequestPermission) {
                    if (shouldShowRequestPermissionRationale()) {
                        savePermissionRequestedForTheFirstTime();
                        showRequestPermissionRationale();
                        mShouldRequestPermission = false;
                    }
                }

                response = getWebResourceResponseForXhrRequest(permission, shouldRequestPermission);
            } else if (url.startsWith("https://login.yahoo.com/asdk/v1/phoneprovider")) {
                EventParams eventParams = createWebEventParams(url);

                if (!mPhoneNumberRequested) { // request phone once
                    // Set before showing the picker, so a failed launch is not retried. The first
                    // request returns the requesting response, or the failure response; later
                    // requests return the number once onActivityResult has set it.
                    mPhoneNumberRequested = true;
                    mPhoneNumberProvider = new PhoneNumberProvider(BaseWebViewActivity.this);

                    try {
                        showPhoneNumberPicker();
                        logEvent("asdk_web_" + getScreenName() + "_show_phone_dialog", eventParams, false /*async*/);

                        response = mPhoneNumberProvider.getXHRJsonResponseWhenRequesting();
                    } catch (IntentSender.SendIntentException e) {
                        eventParams.addToStore("a_err_code", e.getClass().toString());
                        eventParams.addToStore("a_err_desc", e.getLocalizedMessage());

                        logEvent("asdk_web_" + getScreenName() + "_show_phone_dialog_error", eventParams, false /*async*/);

                        response = mPhoneNumberProvider.getXHRJsonResponseWhenRequestFailed();
                    }
                } else if (mPhoneNumber != null && mPhoneNumberProvider != null) {
                    if (!Util.isEmpty(mPhoneNumber)) {
                        logEvent("asdk_web_" + getScreenName() + "_return_phone", eventParams, false /*async*/);
                    } else {
                        logEvent("asdk_web_" + getScreenName() + "_return_phone_empty", eventParams, false /*async*/);
                    }
                    response = mPhoneNumberProvider.getXHRJsonResponseWhenPhoneNumberSelected(mPhoneNumber);
                }

            } else if (url.startsWith("https://login.yahoo.com/asdk/v1/getverificationsms")) {
                EventParams eventParams = createWebEventParams(url);

                // Initialize and start sms retriever if null.
                try {
                    // The first request creates and starts the retriever; later requests only log
                    // its state, either "sms" or a status message. Both then return the
                    // retriever's current XHR response.
                    if (mAccountSmsRetriever == null) {
                        mAccountSmsRetriever = new AccountSmsRetriever();
                        initSmsRetriever(mAccountSmsRetriever);
                        logEvent("asdk_web_" + getScreenName() + "_sms_retriever_start", eventParams, false /*async*/);
                    } else {
                        if ("sms".equals(mAccountSmsRetriever.getState().getTag())) {
                            eventParams.addToStore("a_status", "sms");
                        } else if ("status".equals(mAccountSmsRetriever.getState().getTag())) {
                            eventParams.addToStore("a_status", mAccountSmsRetriever.getState().getMessage());
                        }
                        logEvent("asdk_web_" + getScreenName() + "_sms_retriever_status", eventParams, false /*async*/);
                    }

                    response = mAccountSmsRetriever.getXhrResponse();
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    eventParams.addToStore("a_err_code", e.getClass().toString());
                    eventParams.addToStore("a_err_desc", e.getLocalizedMessage());

                    logEvent("asdk_web_" + getScreenName() + "_sms_retriever_start_error", eventParams, false /*async*/);

                    if (null != mAccountSmsRetriever) {
                        response = mAccountSmsRetriever.getXhrErrorResponse(e.getLocalizedMessage());
                    }
                }
            }

            return response;
        }

        private WebResourceResponse getWebResourceResponseForXhrRequest(int permission, boolean shouldRequestPermission) {
            // Serializes the account list that AccountUtils builds for this permission state,
            // returned as an application/json response.
            String accountListResponse = AccountUtils.getXhrJsonResponse(BaseWebViewActivity.this, permission, shouldRequestPermission).toString();
            return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(accountListResponse.getBytes()));
        }

        private boolean isActionEmpty(String actionString) {
            return Util.isEmpty(actionString);
        }

        private Map<String, String> extractAdditionalParams(Uri uri) {
            // Removing slcc keeps the token out of every params map passed to the hooks and to
            // SlccLoginTask.
            Map<String, String> params = AccountUtils.getUriQueryParams(uri);
            // Always remove SLCC.  Better to have this here than as an override
            // to avoid mistakes.
            params.remove("slcc");
            return params;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A page injected from a background fetch skips the connectivity check once; any other
            // page needs a network, or it is stopped with the offline dialog and an error event. A
            // homepage hit is stopped with an alert instead of reaching onWebViewPageStarted.
            if (shouldShowPageLoadSpinner() && !mFirstPageLoadDone) {
                showProgressDialog();
            }
            EventParams eventParams = createWebEventParams(url);

            // Check it is load from cache or not
            // Network error would be handled here or in handleLoadUrlError
            if (getLoadingFromCache() || AccountUtils.isNetworkAvailable(getApplicationContext())) {
                setLoadingFromCache(false);
                // Yahoo homepage is hit.
                if (isYahooHomepageUrl(url)) {
                    view.stopLoading();
                    showAlert(getAlertMessage());
                } else {
                    onWebViewPageStarted(view, url);
                }

                logEvent("asdk_web_" + getScreenName() + "_page_load_start", eventParams, false /*async*/);
                super.onPageStarted(view, url, favicon);
            } else {
                view.stopLoading();
                showOfflineDialog();
                addNoNetworkLogParams(eventParams);
                logEvent("asdk_web_" + getScreenName() + "_page_load_error", eventParams, false /*async*/);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page: the first one closes the optional spinner, and the FS
            // cookie is checked each time.
            if (shouldShowPageLoadSpinner() && !mFirstPageLoadDone) {
                safeDismissProgressDialog();
                mFirstPageLoadDone = true;
            }

            updateFSCookie();

            EventParams eventParams = createWebEventParams(url);
            logEvent("asdk_web_" + getScreenName() + "_page_load_finish", eventParams, false /*async*/);
        }

        /**
         * Stores the FS cookie from the cookie manager when it is new or has changed.
         * The response suffix (path and domain) is hard coded.
         */
        private void updateFSCookie() {
            // Reads the FS value the WebView would send to login.yahoo.com; with none, nothing
            // happens. Each write goes to AccountManager as both FS cookie and shared cookie.
            // Trace: seeing "abc" twice writes once, while "abc" then "def" writes twice.
            String newFSCookie_inRequest = FSCookieInfo.getFSCookieFromRequest(getCookieManager().getCookie(FSCookieInfo.DOMAIN));
            if (newFSCookie_inRequest != null) {
                final AccountManager accountManager = (AccountManager) AccountManager.getInstance(BaseWebViewActivity.this);
                if (mFSCookieInfo == null) {
                    mFSCookieInfo = FSCookieInfo.createFromCookieStringInResponse("FS=" + newFSCookie_inRequest + FSCookieInfo.FSCookieHardCodedSuffix);
                    accountManager.setFSCookie(mFSCookieInfo.getFSCookieAsInResponse());
                    accountManager.storeSharedCookies(null, null, mFSCookieInfo.getFSCookieAsInResponse());
                } else if (!newFSCookie_inRequest.equals(mFSCookieInfo.getFSCookieValueInRequest())) {
                    mFSCookieInfo.setFSCookieValueInRequest(newFSCookie_inRequest);
                    accountManager.setFSCookie(mFSCookieInfo.getFSCookieAsInResponse());
                    accountManager.storeSharedCookies(null, null, mFSCookieInfo.getFSCookieAsInResponse());
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Logs the failure as a page event and as non-SSL telemetry with error type 0, then
            // defers to the default handling.
            EventParams eventParams = createWebEventParams(failingUrl);
            eventParams.addToStore("a_err_code", errorCode);
            eventParams.addToStore("a_err_desc", description);
            logEvent("asdk_web_" + getScreenName() + "_page_load_error", eventParams, false /*async*/);
            logErrorToTelemetry(failingUrl, getScreenName(), false /*isSsl*/, errorCode, 0 /*errorType*/);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                                HttpAuthHandler handler, String host, String realm) {
        }

        @Override
        public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
            // Whatever the error, the request is cancelled and loading stops. Date errors get the
            // date and time message; other codes get a generic message embedding "SSL Error:" and
            // the code, for example "SSL Error:4". Each is logged and shown, with OK finishing. A
            // host mismatch instead runs a walled garden check and reports from its callback.
            final EventParams eventParams = createWebEventParams(view.getUrl());

            String errorMessage = null;
            final int errorCode = error.getPrimaryError();
            switch (errorCode) {
                case SslError.SSL_DATE_INVALID:
                case SslError.SSL_EXPIRED:
                case SslError.SSL_NOTYETVALID:
                    errorMessage = getSSLDateTimeErrorMessage();
                    break;
                case SslError.SSL_IDMISMATCH:
                    // Host mismatch can mean the user is behind a walled garden; do a detection
                    AccountNetworkUtil.getInstance().checkForWalledGarden(new AccountNetworkUtil.TaskCallback() {
                        @Override
                        public void onCompleted(AccountNetworkUtil.TaskResponse taskResponse) {
                            final String message;
                            // If the activity is finishing when the check returns, the error is
                            // only logged, with the check-error text, and no alert is shown.
                            if (isFinishing()) {
                                message = view.getContext().getString(R.string.walled_garden_check_error);
                                eventParams.addToStore("a_err_code", errorCode);
                                eventParams.addToStore("a_err_desc", message);
                                logEvent("asdk_web_" + getScreenName() + "_ssl_error", eventParams, false /*async*/);
                                logErrorToTelemetry(view.getUrl(), getScreenName(), true /*isSsl*/, errorCode, 0 /*errorType*/);
                                return;
                            }

                            // A walled garden result asks for network sign-in, and any other
                            // result reports no connection; the result's ordinal goes to telemetry
                            // as the error type.
                            switch (taskResponse) {
                                case WALLED_GARDEN:
                                    message = getString(R.string.account_network_authentication_required);
                                    break;
                                default:
                                    message = getString(R.string.account_no_internet_connection);
                                    break;
                            }

                            eventParams.addToStore("a_err_code", errorCode);
                            eventParams.addToStore("a_err_desc", message);
                            logEvent("asdk_web_" + getScreenName() + "_ssl_error", eventParams, false /*async*/);
                            logErrorToTelemetry(view.getUrl(), getScreenName(), true /*isSsl*/, errorCode, taskResponse.ordinal());
                            showAlertWithVisibilityCheckAndFinish(message);
                        }
                    });
                    break;
                default:
                    errorMessage = String.format(
                            Locale.US,
                            getString(R.string.account_login_default_error),
                            String.format(Locale.US, "SSL Error:%d", errorCode));
                    break;
            }

            // For a host mismatch, the alert is shown in the walled garden callback
            if (errorCode != SslError.SSL_IDMISMATCH) {
                eventParams.addToStore("a_err_code", errorCode);
                eventParams.addToStore("a_err_desc", errorMessage);
                logEvent("asdk_web_" + getScreenName() + "_ssl_error", eventParams, false /*async*/);
                logErrorToTelemetry(view.getUrl(), getScreenName(), true /*isSsl*/, errorCode, 0 /*errorType*/);
                showAlertWithVisibilityCheckAndFinish(errorMessage);
            }

            handler.cancel();
            view.stopLoading();
        }

        private void logErrorToTelemetry(String errorUrl, String screenName, boolean isSslError, int errorCode, int errorType) {
            // Six telemetry fields: the SDK name with "2" appended, a fixed SDK version, the
            // failing URL, the screen, the error code and the error type; the SSL flag picks one
            // of the two web error event names.
            Map<String, String> params = new HashMap<>(6);
            params.put("asdk_name", getString(R.string.ACCOUNT_SDK_NAME) + "2");
            params.put("asdk_ver", "9.1.0");
            params.put("asdk_url", errorUrl);
            params.put("asdk_screen_name", screenName);
            params.put("asdk_error_code", Integer.toString(errorCode));
            params.put("asdk_error_type", Integer.toString(errorType));

            String eventName = isSslError ? ASDK_NETWORK_WEB_SSL_ERROR : ASDK_NETWORK_WEB_ERROR;
            logTelemetryEvent(eventName, params);
        }

        void logTelemetryEvent(String eventName, Map<String, String> params) {
            TelemetryLog.getInstance().logEvent(eventName, params);
        }
    }

    protected void showOfflineDialog() {
        // Airplane mode gets the settings dialog, anything else the no-connection alert.
        // mDialogVisible allows one at a time, and each dialog finishes the activity when the user
        // leaves it.
        boolean isAirplaneMode = AccountUtils.isAirplaneModeOn(getApplicationContext());
        if (isAirplaneMode) {
            if (!mDialogVisible) {
                gotoAndroidSettingsForAirplaneMode();
                mDialogVisible = true;
            }
        } else {
            if (!mDialogVisible) {
                showNetworkUnavailableAlert();
                mDialogVisible = true;
            }
        }
    }

    private void showAlertWithVisibilityCheckAndFinish(String errorMessage) {
        // Uses the visibility check, so if the alert is dropped while paused, the activity stays
        // open; once shown, OK finishes.
        showAlert(errorMessage, getString(R.string.account_ok), true, new AlertListener() {
            @Override
            public void onAlertDialogDismissed(Action action) {
                finish();
            }
        });
    }

    // Holds an FS cookie as its value plus its attribute suffix, so a value read from the request
    // cookie store can be rebuilt as a response-style string for AccountManager.
    public static class FSCookieInfo {

        /**
         * Attributes used whenever no suffix is known.
         */
        protected static final String FSCookieHardCodedSuffix =
                "; path=/; domain=.login.yahoo.com; secure; HttpOnly";

        /**
         * Value without the "FS=" prefix.
         */
        protected String cookieValue;
        /**
         * Everything after the first ';', leading space included.
         */
        protected String cookieSuffix;
        protected static final String DOMAIN = "https://login.yahoo.com";

        private FSCookieInfo() {

        }

        // Given FS = "abc.xyz"; path=/; domain=.login.yahoo.com; secure; HttpOnly
        /**
         * Create From Cookie String in Response. This has a format as noted above.
         * Returns null if the string does not start with "FS=".
         * @param fsCookieString
         * @return
         */
        public static FSCookieInfo createFromCookieStringInResponse(String fsCookieString) {
            // The prefix is checked before trimming, so leading spaces give null. "FS=abc; path=/"
            // gives value "abc" and suffix " path=/". "FS=abc" and "FS=abc;" both give value "abc"
            // with the default suffix, because split drops trailing empty parts.
            FSCookieInfo fsCookie = null;
            String FS_KEY = "FS=";

            if (fsCookieString != null && fsCookieString.startsWith(FS_KEY)) {

                fsCookieString = fsCookieString.trim();
                fsCookie = new FSCookieInfo();
                String[] split = fsCookieString.split(";");
                fsCookie.cookieValue = split[0].substring(FS_KEY.length(), split[0].length());
                if (split.length == 1) {
                    fsCookie.cookieSuffix = null;
                } else {
                    fsCookie.cookieSuffix = fsCookieString.substring(split[0].length() + 1, fsCookieString.length());
                }

                if (fsCookie.cookieSuffix == null) {
                    fsCookie.cookieSuffix = FSCookieHardCodedSuffix;
                }
            }

            return fsCookie;
        }

        /**
         * FS Cookie present in request.
         * Returns the value of the FS cookie, or null if absent.
         * @param cookieString
         * @return
         */
        public static String getFSCookieFromRequest(String cookieString) {
            // Splits at ';', trims each part and returns the text after the first "FS=" part.
            // "A=1; FS=abc; B=2" gives "abc"; a null input or no FS part gives null.
            String fsCookieValue = null;
            if (cookieString != null) {
                String[] split = cookieString.split("[;]");
                for (String c : split) {
                    c = c.trim();
                    if (c.startsWith("FS=")) {
                        fsCookieValue = c.substring("FS=".length());
                        break;
                    }
                }
            }
            return fsCookieValue;
        }

        public String getFSCookieValueInRequest() {
            return cookieValue;
        }

        public void setFSCookieValueInRequest(String cookieValue) {
            this.cookieValue = cookieValue;
        }

        public String getFSCookieAsInResponse() {
            // Joins value and suffix with "; " between them; this is the form handed to
            // AccountManager.setFSCookie and storeSharedCookies.
            return "FS=" + cookieValue + "; " + cookieSuffix;
        }

    }

    protected AsyncTask<IAccount, Void, Boolean> getRefreshCookiesTask() {
        // Creates a new task on every call, since an AsyncTask runs only once, and keeps it for
        // cancelRefreshCookiesTask. The progress dialog covers the refresh. Success increments
        // mRetryCount and loads the pending done URL or the start page; failure shows an alert
        // that finishes on OK.
        mRefreshCookiesTask = new AsyncTask<IAccount, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(IAccount... params)
                {
                return params[0].refreshCookies();
                }

            @Override
            protected void onCancelled() {
                safeDismissProgressDialog();
            }

            @Override
            protected void onPostExecute(Boolean updateSuccessfully) {
                if (updateSuccessfully) {
                    mRetryCount ++;

                    // now load done url
                    if (!Util.isEmpty(mDoneUrl)) {
                        loadDoneUrl();
                    } else {
                        loadUrl();
                    }

                    safeDismissProgressDialog();
                } else {
                    safeDismissProgressDialog();
                    showAlert(getString(R.string.account_unable_to_load), getString(R.string.account_ok), true, new AlertListener() {
                        @Override
                        public void onAlertDialogDismissed(Action action) {
                            finish();
                        }
                    });
                }
            }
        };
        return mRefreshCookiesTask;
    }

    private void cancelRefreshCookiesTask() {
        // cancel(true) may interrupt the background refresh, and onCancelled then runs in place of
        // onPostExecute, so no page load follows.
        if (mRefreshCookiesTask != null) {
            mRefreshCookiesTask.cancel(true);
        }
    }

    protected int getFetchCredentialsReason() {
        // Returning 1 makes a successful login send the sign-in broadcast; any other value,
        // including this default 0, sends the refresh-cookies broadcast.
        return 0;
    }

    /**
     * The async task used to login using the available slcc
     */
    public static class SlccLoginTask extends AsyncTask<String, Void, String> {
        protected final BaseWebViewActivity mWebViewActivity;
        /**
         * Stays 0 unless createOrUpdateAccount threw, so a successful login reports code 0.
         */
        private int mErrorCode;
        private String mErrorMessage;
        private String mYwaProvider;
        private String mYwaMethod;
        private Map<String, String> mParams;
        private AccountManager mAccountManager;

        /**
         * Constructor.
         *
         * @param ywaMethod      The web auth method
         * @param params         The query params
         */
        public SlccLoginTask(BaseWebViewActivity webViewActivity,
                             AccountManager accountManager,
                             String ywaProvider, String ywaMethod, Map<String, String> params) {
            mWebViewActivity = webViewActivity;
            mYwaProvider = ywaProvider;
            mYwaMethod = ywaMethod;
            mParams = params;
            mAccountManager = accountManager;

            TelemetrySession telemetrySession =
                TelemetrySession.getInstance(mWebViewActivity);
            telemetrySession.start("asdk_login");
            telemetrySession.addCustomParams("asdk_login_type", "signin_userpwd");
        }

        @Override
        protected String doInBackground(String... params) {
            // A null slcc or early cancellation returns null, which onPostExecute treats as a
            // failed login with code 0.
            if (null == params[0] || isCancelled()) {
                return null;
            }
            String activeYid = null;
            try {
                String slcc = params[0];
                activeYid = mAccountManager.createOrUpdateAccount(slcc, this);
            } catch (AccountLoginHelper.LoginErrorException exception) {
                mErrorCode = exception.getErrorCode();
                mErrorMessage = exception.getErrorMessage();
            } finally {
                TelemetrySession telemetrySession =
                    TelemetrySession.getInstance(mWebViewActivity);
                // The timed event starts whether or not login failed; onPostExecute or onCancelled
                // ends it.
                telemetrySession.beginTimedEvent("asdk_notify_ms");
            }

            return activeYid;
        }

        @Override
        protected void onPostExecute(String activeYid) {
            super.onPostExecute(activeYid);
            TelemetrySession telemetrySession = TelemetrySession.getInstance(mWebViewActivity);
            EventParams asyncEventParams = new EventParams();
            EventParams eventParams = new EventParams();
            if (!Util.isEmpty(activeYid)) {
                // we will set active yid when the login activity is not called from settings
                if (!mWebViewActivity.mLaunchFromSetting) {
                    mAccountManager.setCurrentActiveAccount(activeYid);
                    IAccountLoginListener loginListener = mAccountManager.getLoginListener();
                    if(loginListener != null) {
                        loginListener.onLoginSuccess(activeYid);
                        mAccountManager.resetLoginListener();
                    }
                }
                // if launched from settings for Single user, set active yid to this new yid.
                else if (mAccountManager.isSingleUser()) {
                    mAccountManager.setCurrentActiveAccount(activeYid);
                }

                if (AccountManager.needScrumb()) {
                    mWebViewActivity.onFetchScrumb();
                }

                asyncEventParams.addToStore("a_err", 1);
                eventParams.addToStore("a_ua", mWebViewActivity.mUserAgent);
                mWebViewActivity.logEvent("asdk_web_" + mWebViewActivity.getScreenName() + "_slcc", eventParams, false /*async*/);

                // The broadcast carries the account's user name; getFetchCredentialsReason() picks
                // its type.
                IAccount account = mAccountManager.getAccountSynchronized(activeYid);
                if (mWebViewActivity.getFetchCredentialsReason() == 1) {
                    AccountBroadcasts.sendLocalBroadcast(mWebViewActivity,
                            new AccountBroadcasts.SignInBroadcastBuilder(account.getUserName()).build());
                } else {
                    AccountBroadcasts.sendLocalBroadcast(mWebViewActivity,
                            new AccountBroadcasts.RefreshCookiesBroadcastBuilder(account.getUserName()).build());
                }
                mAccountManager.getCallbackManager().notify(0);
            } else {
                asyncEventParams.addToStore("a_err", mErrorCode);

                telemetrySession.addCustomParams("asdk_error_code", String.valueOf(mErrorCode));

                // Codes below 1200 collapse to 100 with the generic handoff message; telemetry
                // already holds the original code. For example, a null slcc leaves code 0, which
                // becomes 100, while 1260 stays and later reaches onLimitedCapabilities.
                if (mErrorCode < 1200) {
                    // replace error code with unknown error; for the client it is the same action
                    // for all mErrorCode < 1200
                    mErrorCode = 100;
                    mErrorMessage = mWebViewActivity.getString(R.string.account_token_handoff_error);
                }

                eventParams.addToStore("a_err_code", mErrorCode);
                eventParams.addToStore("a_err_desc", mErrorMessage);
                mWebViewActivity.logEvent("asdk_web_" + mWebViewActivity.getScreenName() + "_slcc_error", eventParams, false /*async*/);
            }

            telemetrySession.endTimedEvent("asdk_notify_ms");
            telemetrySession.finish();

            // a_nitems records the account count after the attempt; a_err is 1 on success, or the
            // original error code on failure.
            asyncEventParams.addToStore("a_nitems", mAccountManager.getAccountCount());
            asyncEventParams.addToStore("a_pro", mYwaProvider);

            asyncEventParams.addToStore("a_bind", "y");
            asyncEventParams.addToStore("a_method", mYwaMethod);
            mWebViewActivity.logEvent("asdk_signin", asyncEventParams, true /*async*/);

            // Reports back on both outcomes; showLoginResult decides between the alert, limited
            // capabilities and success.
            mWebViewActivity.showLoginResult(activeYid, mErrorCode, mErrorMessage, mParams);

        }

        @Override
        protected void onCancelled() {
            // Reports cancellation with code 102 to telemetry and the event log, then calls
            // showLoginResult with no yid. If the activity is visible, the cancelled message
            // shows, and navigateToLandingPage runs once the user dismisses it.
            TelemetrySession telemetrySession = TelemetrySession.getInstance(mWebViewActivity);
            telemetrySession.endTimedEvent("asdk_notify_ms");

            int ERROR_CANCELED = 102;
            telemetrySession.addCustomParams("asdk_error_code", String.valueOf(ERROR_CANCELED));
            telemetrySession.finish();

            EventParams eventParams = new EventParams();
            eventParams.addToStore("a_ua", mWebViewActivity.mUserAgent);
            mWebViewActivity.logEvent("asdk_web_" + mWebViewActivity.getScreenName() + "_slcc_cancel", eventParams, false /*async*/);

            mWebViewActivity.showLoginResult(null,
                                             ERROR_CANCELED,
                                             mWebViewActivity.getString(R.string.account_login_cancelled),
                                             mParams);
        }
    }
}
