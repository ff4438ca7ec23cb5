/*
 * Runs a web-based sign-up screen that picks one of three flows from the request code: 1 is
 * progressive (phone) registration, 2 is an upgrade built from a URL passed in the intent, and any
 * other value is full registration. The request code, account name, spec id and test flag are set
 * before super.onCreate runs, so any override the base calls during it already sees them. When the
 * web flow finishes with the "idtoken" action, its cookies supply the done and success URLs, the
 * provider name and the account id. An account provider then fetches a token: on success the
 * success URL is loaded with the token's query parameters, and getHeaders adds the token's
 * headers. Any failure clears the token state and loads the done URL instead.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountProviderFactory;
import com.yahoo.mobile.client.share.account.controller.AccountTokenResult;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.IAccountProvider;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.util.Util;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SignUpActivity extends DeviceSignalsActivity implements IAccountProvider.OnTokenReceivedListener {

    protected static final String LOG_TAG = "SignUpActivity";
    /** "idtoken" */
    static final String METHOD_IDTOKEN = "idtoken";
    /** Value must refer to a boolean.
     * True if we should return headers given to us by the Account Provider.
     * If no Account Provider is utilized, no headers should be returned on back button press.
     */
    public static final String SIGN_UP_TEST_RETURN_CUSTOM_HEADERS = "return_custom_headers";
    /** Value must refer to a String indicating the name of the account we are signing up.
     */
    public static final String SIGN_UP_ACCOUNT_NAME = "sign_up_account_name";
    /**
     * Intent or saved-state key for a spec id; when present it is sent as the "specId" query
     * parameter.
     */
    public static final String SIGN_UP_SPEC_ID = "sign_up_spec_id";
    /**
     * Key for the flow selector: 1 means phone registration, 2 means upgrade, and anything else (0
     * by default) means full registration.
     */
    public static final String SIGN_UP_REQUEST_CODE = "request_code";
    public static final String SIGN_UP_CONTACT_PERMISSION = "sign_up_contact_permission";
    /**
     * Intent extra holding the upgrade page URL; it is read only when the request code is 2.
     */
    public static final String UPGRADE_URL = "upgrade_url";

    private int mRequestCode;
    private boolean mTestReturnCustomHeaders;
    private String mAccountName;
    /**
     * Set once a provider token request has been issued and cleared on failure; while it is set,
     * getHeaders adds the token headers.
     */
    private boolean mIsIdToken;
    /**
     * Created lazily from the "idp" cookie on the first token request and then reused; it also
     * receives activity results in the 2000–2999 range.
     */
    private IAccountProvider mAccountProvider;
    protected AccountTokenResult mAccountTokenResult;
    private String mProvider;
    private String mSpecId;
    /**
     * The "success" cookie from the idtoken redirect; onTokenReceived appends the token parameters
     * to it.
     */
    private String mSuccessUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent, so a recreated activity keeps values
        // restored from the bundle.
        if (savedInstanceState != null) {
            mRequestCode = savedInstanceState.getInt(SIGN_UP_REQUEST_CODE, 0);
            mTestReturnCustomHeaders = savedInstanceState.getBoolean(SIGN_UP_TEST_RETURN_CUSTOM_HEADERS,
                    false);
            mAccountName = savedInstanceState.getString(SIGN_UP_ACCOUNT_NAME);
            mSpecId = savedInstanceState.getString(SIGN_UP_SPEC_ID);
        } else {
            mRequestCode = getIntent().getIntExtra(SIGN_UP_REQUEST_CODE, 0);
            mTestReturnCustomHeaders = getIntent().getBooleanExtra(SIGN_UP_TEST_RETURN_CUSTOM_HEADERS,
                    false);
            mAccountName = getIntent().getStringExtra(SIGN_UP_ACCOUNT_NAME);
            mSpecId = getIntent().getStringExtra(SIGN_UP_SPEC_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    String getScreenName() {
        return "sign_up";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SIGN_UP_REQUEST_CODE, mRequestCode);
        outState.putBoolean(SIGN_UP_TEST_RETURN_CUSTOM_HEADERS, mTestReturnCustomHeaders);
        outState.putString(SIGN_UP_ACCOUNT_NAME, mAccountName);
        outState.putString(SIGN_UP_SPEC_ID, mSpecId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean shouldDismissActivityIfCurrentAccountNotLoggedIn() {
        return false;
    }

    @Override
    protected boolean shouldShowPageLoadSpinner() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-reads the request code from the intent on every start, which replaces any value
        // restored from saved state.
        mRequestCode = getIntent().getIntExtra(SIGN_UP_REQUEST_CODE, 0);
        switch (mRequestCode) {
            case 1:
                AccountUtils.logScreenView("asdk_phone_signup_screen");
                break;
            case 2:
                AccountUtils.logScreenView("asdk_signup_upgrade_screen");
                break;
            default:
                // With the default signup params turned off, the default flow counts as a partner
                // signup for screen logging.
                if (!getResources().getBoolean(R.bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS)) {
                    AccountUtils.logScreenView("asdk_signup_partner_screen");
                } else {
                    AccountUtils.logScreenView("asdk_signup_screen");
                }
                break;
        }
    }

    @Override
    protected boolean shouldLoadUrlInWebView() {
        return true;
    }

    @Override
    protected String getLocalizedUrl() {
        String url;
        switch (mRequestCode) {
            case 1:
                url = getProgRegURL();
                break;
            case 2:
                url = getUpgradeURL();
                break;
            default:
                url = getFullRegURL();
                break;
        }
        return url;
    }

    @Override
    protected int getFetchCredentialsReason() {
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // The inclusive range 2000–2999 identifies provider results. For example, 2500 goes to the
        // provider when one exists, while 2500 with no provider, or 1999, falls through to the
        // base class.
        boolean isAccountProviderResponse =
                (requestCode >= 2000)
                        && (requestCode <= 2999);

        if (mAccountProvider != null && isAccountProviderResponse) {
            mAccountProvider.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
    /**
     * Obtains full signup URL.
     *
     * @return URL
     */
    private String getFullRegURL() {
        return getFullRegURL(Collections.<String>emptyList());
    }

    /**
     * Builds the full registration URL. Parameters are added in this order: the resource array,
     * then shared preferences, then the spec id, then optional defaults (.done, country code,
     * .src), then a contact permission flag. The keys in paramsToExclude are removed only after
     * the base path has been chosen.
     */
    private String getFullRegURL(Collection<String> paramsToExclude) {

        Uri.Builder uriBuilder;
        String url;

        AccountManager manager = (AccountManager) AccountManager.getInstance(getApplicationContext());
        QueryParamsMap params = new QueryParamsMap(manager);
        params.addParamsFromStringArray(
                getResources().getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
        params.addParamsFromSharedPreferences(getApplicationContext());

        if (mSpecId != null) {
            params.put("specId", mSpecId);
        }

        // .done, the country code and .src are added only when the default signup params resource
        // flag is true. This is the same flag that marks the partner variant for logging and
        // cancel events.
        if (getResources().getBoolean(R.bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS)) {
            params.put(".done", getHandoffUrl());
            params.addCountryCodeParam();
            params.put(".src", manager.getSrc());
        }

        // now add permission
        if (isAccountProviderConfigEnabled()
                && checkSelfPermission() == PackageManager.PERMISSION_DENIED
                && !shouldShowRequestPermissionRationale()) {
            // user never asked for the permission OR checked "never ask again"
            params.put("permission", "0");
            logEvent("asdk_acc_provider_contact_perm_deny_never_ask_again_checked", new EventParams(), true);
        }

        // This checks the assembled map, so a specId that came from the resource array or from
        // preferences also selects SIGNUP_URL. Because exclusion happens later, removing "specId"
        // still leaves the SIGNUP_URL path in place.
        if (params.containsKey("specId")) {
            url = AccountManager.serverUri(AccountManager.LOGIN_SERVER(getApplicationContext())) + getResources().getString(R.string.SIGNUP_URL);
        } else {
            url = AccountManager.serverUri(AccountManager.LOGIN_SERVER(getApplicationContext())) + getResources().getString(R.string.REGISTRATION_DESKTOP_URL);
        }

        uriBuilder = new Uri.Builder();
        // Drops any query string that is part of the configured URL. For example, "…/reg?x=1"
        // becomes the path "…/reg", and only the params map supplies the query.
        int indexOfQuestionMark = url.indexOf("?");
        uriBuilder.encodedPath(url.substring(0, indexOfQuestionMark < 0 ? url.length() : indexOfQuestionMark));

        for (String key : paramsToExclude) {
            params.remove(key);
        }
        params.addToBuilder(uriBuilder);

        return uriBuilder.toString();
    }

    /**
     * Obtains progressive registration URL.
     *
     * @return URL
     */
    private String getProgRegURL() {
        // Unlike the full flow, this uses the configured URL whole, always adds .done, and adds no
        // permission or default params.
        String url = AccountManager.serverUri(AccountManager.LOGIN_SERVER(getApplicationContext())) + getResources().getString(R.string.PROGRESSIVE_REGISTRATION_URL);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(url);

        AccountManager manager = (AccountManager) AccountManager.getInstance(getApplicationContext());
        QueryParamsMap params = new QueryParamsMap(manager);
        params.addParamsFromStringArray(
                getResources().getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
        params.addParamsFromSharedPreferences(getApplicationContext());

        if (mSpecId != null) {
            params.put("specId", mSpecId);
        }

        params.put(".done", getHandoffUrl());

        params.addToBuilder(uriBuilder);
        return uriBuilder.toString();
    }

    /**
     * Obtains upgrade URL.
     *
     * @return URL
     */
    private String getUpgradeURL() {
        // Strips the incoming URL's own query but keeps the parsed form in urlUri. For example,
        // for "…/up?.ts=123&x=1", the path is "…/up", .ts=123 is carried over, and x is dropped
        // unless another source supplies it.
        String url = getIntent().getStringExtra(UPGRADE_URL);
        Uri urlUri = Uri.parse(url);

        int indexOfQuestionMark = url.indexOf("?");
        url = url.substring(0, indexOfQuestionMark < 0 ? url.length() : indexOfQuestionMark);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(url);

        AccountManager manager = (AccountManager) AccountManager.getInstance(getApplicationContext());
        QueryParamsMap params = new QueryParamsMap(manager);
        params.addParamsFromStringArray(
                getResources().getStringArray(R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
        params.addParamsFromSharedPreferences(getApplicationContext());

        if (mSpecId != null) {
            params.put("specId", mSpecId);
        }

        params.put(".done", getHandoffUrl());

        // Add ".ts" parameter (if present)
        String tsParam = urlUri.getQueryParameter(".ts");
        if (!Util.isEmpty(tsParam)) {
            params.put(".ts", tsParam);
        }

        params.addToBuilder(uriBuilder);
        return uriBuilder.toString();
    }

    @Override
    protected void trackCancelEvent() {
        EventParams params = new EventParams();
        // Sets the "a_method" value by flow: cancel_phonereg for 1, cancel_upgrade for 2, and
        // otherwise the partner or regular signup value depending on the default-params flag.
        switch (mRequestCode) {
            case 1:
                params.addToStore("a_method", "cancel_phonereg");
                break;
            case 2:
                params.addToStore("a_method", "cancel_upgrade");
                break;
            default:
                if (!getResources().getBoolean(R.bool.ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS)) {
                    params.addToStore("a_method", getPartnerCancelEvent());
                } else {
                    params.addToStore("a_method", "cancel_signup");
                }
                break;
        }
        AccountUtils.logEvent("asdk_cancel", true, params, 3);
    }

    private String getPartnerCancelEvent() {
        return "cancel_signup_partner";
    }

    @Override
    protected boolean isYahooHomepageUrl(String url) {
        boolean isYahooHomepageUrl = false;
        if (mRequestCode == 1) {
            Uri urlUri = Uri.parse(url);
            isYahooHomepageUrl = "www.yahoo.com".equals(urlUri.getHost());
        }
        return isYahooHomepageUrl;
    }

    @Override
    protected String getAlertMessage() {
        return "Phone registration failed.";
    }

    @Override
    protected void trackDoneUrlEvent() {
        // Logs the upgrade completion with no params, while both signup variants pass an
        // "a_method" value.
        switch (mRequestCode) {
            case 1: {
                EventParams params = new EventParams();
                params.addToStore("a_method", "signup_phonereg");
                AccountUtils.logEvent("asdk_signup", true, params);
            } break;
            case 2: {
                AccountUtils.logEvent("asdk_upgrade", true, null);
                break;
            }
            default: {
                EventParams params = new EventParams();
                params.addToStore("a_method", "signup_regular");
                AccountUtils.logEvent("asdk_signup", true, params);
            } break;
        }
    }

    @Override
    protected void onDonePageWithoutSlcc(WebView web, Map<String, String> params) {
        // User has completed this sign-up page, but we were unable to retrieve the Slcc cookie.
        // There's nothing they can do, so the best we can do is alert them, and
        // bring them back to the landing page.
        showAlert(getString(R.string.account_token_handoff_error));
        navigateToLandingPage();
    }

    @Override
    protected String getYwaMethod() {
        // Only request code 1 maps to the phone handoff method; 0, 2 and any other code report the
        // full signup method.
        if (mRequestCode == 0) {
            return "signin_handoff_full_signup";
        } else if (mRequestCode == 1) {
            return "signin_handoff_phone_signup";
        } else {
            return "signin_handoff_full_signup";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When the resource flag is set, any pause ends the sign-up flow rather than resuming it.
        if (getResources().getBoolean(R.bool.ACCOUNT_DISMISS_SIGNUP_ON_PAUSE)) {
            finish();
        }
    }

    @Override
    protected boolean shouldEnableAsdkJSBridge() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // A cached Slcc that gets processed consumes the back press, so no cancel event is logged.
        if (processSlccIfCached()) {
            return;
        }
        // Custom headers are returned, with RESULT_CANCELED, only in the test mode and only after
        // a token result that carries headers. Otherwise the result is left to the base class.
        if (mTestReturnCustomHeaders
                && mAccountTokenResult != null && mAccountTokenResult.getHeaders() != null) {
            Iterator<Entry<String, String>> it =
                    mAccountTokenResult.getHeaders().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = (Map.Entry<String, String>) it.next();
                Intent intent = new Intent();
                intent.putExtra(pairs.getKey(), pairs.getValue());
                setResult(Activity.RESULT_CANCELED, intent);
            }
        }
        trackCancelEvent();
        super.onBackPressed();
    }

    /**
     * Retrieves the AccountTokenResult for this user.
     */
    @Override
    public void onTokenReceived(AccountTokenResult result) {
        mAccountTokenResult = result;

        // mSuccessUrl was checked as non-empty in onDoneWithAction before the token was requested.
        // buildUpon keeps the success URL's existing query and appends the token parameters after
        // it.
        Uri successUri = Uri.parse(mSuccessUrl);
        Uri.Builder uriBuilder = successUri.buildUpon();

        QueryParamsMap params =
                new QueryParamsMap((AccountManager) AccountManager.getInstance(SignUpActivity.this));
        params.putAll(mAccountTokenResult.getQueryParams());
        params.addToBuilder(uriBuilder);

        String url = uriBuilder.toString();

        // Go to next sign up/in UI
        loadUrl(url);
    }

    @Override
    public void onFailure() {
        handleIdTokenError();
    }

    /**
     * Clears the token state first so that getHeaders stops adding token headers to the fallback
     * load.
     */
    void handleIdTokenError() {
        mAccountTokenResult = null;
        mIsIdToken = false;
        if (Util.isEmpty(mDoneUrl)) {
            // If the mDoneUrl is null then we can't really move forward. Although this is unlikely to
            // happen, we should try to not crash the app under this condition. Let's do our best to
            // point the user back to the signup page, so that they can try again if they wish.
            Collection<String> paramsToExclude = new ArrayList<String>();
            // The spec id is kept out of the fallback query, although the base path still follows
            // the specId check made before exclusion.
            paramsToExclude.add("specId");
            mDoneUrl = getFullRegURL(paramsToExclude);
        }
        loadDoneUrl();
    }

    /**
     * Return headers to send when loading URLs in WebViews
     */
    @Override
    protected Map<String, String> getHeaders(String url, String cookies) {
        Map<String, String> headers = super.getHeaders(url, cookies);
        // Headers are added only after a token request was issued and a result arrived; an empty
        // header map adds nothing.
        if (mIsIdToken && mAccountTokenResult != null && !Util.isEmpty(mAccountTokenResult.getHeaders())) {
            headers.putAll(mAccountTokenResult.getHeaders());
        }
        return headers;
    }

    @Override
    protected void onDoneWithAction(String redirectAction,
                                    Map<String, String> cookies) {

        // Each check below jumps to the error path and skips super. The order is: empty cookies,
        // then a missing "success" URL, then a disabled provider config. If these checks pass but
        // the "id" cookie is empty, no token is requested and super still runs.
        if (METHOD_IDTOKEN.equals(redirectAction)) {
            if (Util.isEmpty(cookies)) {
                handleIdTokenError();
                return;
            }

            // The done URL is stored before validation, so a later error path loads this value and
            // rebuilds the registration URL only if it is empty.
            mDoneUrl = extractDoneUrl(cookies);
            mSuccessUrl = cookies.get("success");
            if (Util.isEmpty(mSuccessUrl)) {
                handleIdTokenError();
                return;
            }

            mProvider = cookies.get("idp");
            if (!isAccountProviderConfigEnabled()) {
                handleIdTokenError();
                return;
            }
            mAccountName = cookies.get("id");
            if (!Util.isEmpty(mAccountName)) {
                retrieveAccountToken(mAccountName);
            }
        }

        super.onDoneWithAction(redirectAction, cookies);
    }

    void retrieveAccountToken(String yid) {
        try {
            // The provider is resolved only once, so a different "idp" on a later redirect does
            // not replace it. An InvalidParameterException from resolving or requesting goes to
            // the error path.
            if (mAccountProvider == null) {
                mAccountProvider = getProvider(mProvider);
            }
            getAccountProviderToken(yid);
        } catch (InvalidParameterException e) {
            handleIdTokenError();
        }
    }


    private void getAccountProviderToken(String yid) {
        mAccountProvider.getTokenForAccount(this, this, yid);
        // Set after the request call returns; getHeaders also needs mAccountTokenResult, which
        // only arrives through onTokenReceived.
        mIsIdToken = true;
    }

    IAccountProvider getProvider(String mProvider) throws InvalidParameterException {
        return AccountProviderFactory.getProvider(mProvider);
    }
}
