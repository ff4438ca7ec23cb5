/*
 * Opens an account page in a web view. The request path and client auth come from the launch
 * intent or the saved bundle, and become a login-server URL with done-URL, embed and crumb query
 * parameters. When the page reports the refreshProfile action, the profile of the account for mYid
 * is reloaded in the background after a three-second delay, while the web view moves on to the
 * done URL or reloads the page.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;

public class MemberCenterWebActivity extends BaseWebViewActivity {

    /**
     * Intent and bundle key for the server path the page opens.
     */
    protected static final String EXTRA_REQUEST_PATH = "requestPath";
    protected static final String INTENT_PARAM_CLIENT_AUTH = "clientAuth";
    protected static final String AUTH_LEVEL_ENHANCED = "ENHANCED";

    private static final String LEADING_SEPARATOR = "/";
    private static final long DELAY_BEFORE_RELOAD_PROFILE = 3000; // 3 seconds.

    protected String mClientAuth;
    protected String mRequestPath;
    protected Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate runs, so they are ready for anything it
        // starts.
        if (savedInstanceState != null) {
            restoreFromSavedState(savedInstanceState);
        } else {
            mClientAuth = getIntent().getStringExtra(INTENT_PARAM_CLIENT_AUTH);
            mRequestPath = getIntent().getStringExtra(EXTRA_REQUEST_PATH);
        }

        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    String getScreenName() {
        return "member_center";
    }

    void restoreFromSavedState(Bundle state) {
        mClientAuth = state.getString(INTENT_PARAM_CLIENT_AUTH);
        mRequestPath = state.getString(EXTRA_REQUEST_PATH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The client auth and request path are saved so they survive recreation.
        outState.putString(INTENT_PARAM_CLIENT_AUTH, mClientAuth);
        outState.putString(EXTRA_REQUEST_PATH, mRequestPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean shouldDismissActivityIfCurrentAccountNotLoggedIn() {
        // The page closes when the account for mYid is not logged in.
        IAccount account = AccountManager.getInstance(this).getAccountSynchronized(mYid);
        return !account.isLoggedIn();
    }

    private String getAccountInfoUrl(String requestPath) {
        // A leading slash is dropped so that appendEncodedPath does not add a second separator;
        // for example, "/a/b" becomes "a/b".
        String urlPath = requestPath;
        if (requestPath.startsWith(LEADING_SEPARATOR)) {
            // Skip the leading '/' in the path.
            urlPath = requestPath.substring(1);
        }
        String clientHost = AccountManager.LOGIN_SERVER(getApplicationContext());
        Uri.Builder accountInfoBuilder = AccountManager.serverUri(clientHost)
                .appendEncodedPath(urlPath);

        appendQueryParams(accountInfoBuilder);

        return accountInfoBuilder.toString();
    }

    @Override
    protected void appendQueryParams(Uri.Builder builder) {
        AccountManager manager = (AccountManager) (AccountManager.getInstance(getApplicationContext()));
        // Adds the done URL that closes the web view, aembed=1 and both crumb parameters for mYid;
        // clientAuth is added only when one was given.
        QueryParamsMap queryParams = new QueryParamsMap(manager);
        queryParams.put(".done", getDismissWebViewUrl());
        queryParams.put("aembed", "1");
        queryParams.addTCrumbParam(mYid);
        queryParams.addCrumbParam(mYid);

        if (mClientAuth != null) {
            queryParams.put(INTENT_PARAM_CLIENT_AUTH, mClientAuth);
        }
        queryParams.addToBuilder(builder);
    }

    @Override
    protected boolean shouldLoadUrlInWebView() {
        return true;
    }

    @Override
    protected String getLocalizedUrl() {
        return getAccountInfoUrl(mRequestPath);
    }

    @Override
    protected boolean shouldCacheSlcc() {
        return false;
    }

    @Override
    protected void onDoneWithAction(String postDoneAction, final Map<String, String> uriParams) {
        // The account is fetched now, but its profile reload waits three seconds and then runs in
        // an AsyncTask. Meanwhile the view loads the done URL taken from the params, or reloads
        // the page when there is none. Every action, this one included, is also passed to the base
        // class.
        if ("refreshProfile".equals(postDoneAction)) {
            mDoneUrl = extractDoneUrl(uriParams);
            final IAccount account = AccountManager.getInstance(this).getAccountSynchronized(mYid);
            mHandler.postDelayed(
                    new Runnable() {
                @Override
                public void run() {
                    new AsyncTask<Object, Void, Void>() {
                        @Override
                        protected Void doInBackground(Object... args) {
                            IAccount account = (IAccount) args[0];
                            account.reloadUserProfile();
                            return null;
                        }
                    }.execute(account);
                }
            }, DELAY_BEFORE_RELOAD_PROFILE);

            if (!Util.isEmpty(mDoneUrl)) {
                loadDoneUrl();
            } else {
                loadUrl();
            }
        }
        super.onDoneWithAction(postDoneAction, uriParams);
    }

}
