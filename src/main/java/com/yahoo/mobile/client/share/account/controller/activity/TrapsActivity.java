/*
 * Shows a web page for the first pending trap of the account named by the "yid" intent extra, then
 * clears that account's traps. getLocalizedUrl builds the trap handler URL with crumb parameters
 * and a "done" parameter, and appendQueryParams adds the same crumb parameters to other URLs the
 * base activity builds. The nested web view client shows a progress dialog only until the first
 * page finishes, tracked by mInitialPageLoaded. The activity asks to be dismissed whenever the
 * account is no longer logged in.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.Account;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.AccountTraps;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.util.Util;

public class TrapsActivity extends BaseWebViewActivity {

    protected AccountTraps mTraps;
    protected boolean mInitialPageLoaded;
    private Account mAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which starts loading the page from mTraps.
        mAccount = (Account) AccountManager.getInstance(this).getAccountSynchronized(getIntent().getStringExtra("yid"));
        mTraps = mAccount.getAccountTraps();
        super.onCreate(savedInstanceState);

        // clear traps
        mAccount.clearAccountTraps();
    }

    @Override
    public boolean shouldDismissActivityIfCurrentAccountNotLoggedIn() {
        // The base activity is dismissed as soon as this account reports it is logged out.
        return !mAccount.isLoggedIn();
    }

    @Override
    String getScreenName() {
        return "traps";
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventParams params = new EventParams();
        params.put("a_yid", mYid);

        // Each start logs a screen view tagged with the account's yid.
        AccountUtils.logScreenView("asdk_traps_screen", params, 3);
    }

    @Override
    protected synchronized AccountWebViewClient getAccountWebViewClient() {
        // Created lazily on first request, and synchronized so concurrent callers get the same
        // client instance.
        if (mWebViewClient == null) {
            mWebViewClient = new TrapsWebViewClient();
        }

        return mWebViewClient;
    }

    @Override
    protected boolean shouldCacheSlcc() {
        return false;
    }

    @Override
    protected boolean shouldLoadUrlInWebView() {
        return true;
    }

    @Override
    protected void appendQueryParams(Uri.Builder builder) {
        getQueryParams().addToBuilder(builder);
    }

    @Override
    protected String getLocalizedUrl() {
        String result;
        // With no traps the web view gets a blank page instead of a handler URL.
        if (mTraps == null) {
            result = "about:blank";
        } else {
            // Only the first trap in the list is shown; its handler URL is the base, and the crumb
            // and done parameters are appended to it.
            Uri trapUri = Uri.parse(((AccountTraps.Trap) mTraps.getTraps().get(0)).getHandler().getUrl());
            Uri.Builder builder = trapUri.buildUpon();

            QueryParamsMap queryParams = getQueryParams();
            // The dismiss URL goes in as the "done" parameter, alongside the crumb parameters from
            // getQueryParams.
            queryParams.put("done", getDismissWebViewUrl());

            queryParams.addToBuilder(builder);

            result = builder.toString();
        }

        return result;
    }

    private QueryParamsMap getQueryParams() {
        // add crumb params when a yid is known
        AccountManager am = (AccountManager) AccountManager.getInstance(getApplicationContext());
        // A fresh map is built on every call, so the parameters never carry over between URLs.
        QueryParamsMap queryParams = new QueryParamsMap(am);

        if (!Util.isEmpty(mYid)) {
            queryParams.addCrumbParam(mYid);
            queryParams.addTCrumbParam(mYid);
        }

        return queryParams;
    }

    protected class TrapsWebViewClient extends BaseWebViewActivity.AccountWebViewClient {
        protected TrapsWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Later navigations inside the web view reuse the page already on screen, so only the
            // first load shows the dialog.
            if (!mInitialPageLoaded) {
                showProgressDialog();
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mInitialPageLoaded) {
                // hide loading dialog
                safeDismissProgressDialog();

                // Set once and never reset, so every later onPageStarted skips the dialog.
                mInitialPageLoaded = true;
            }

            super.onPageFinished(view, url);
        }
    }
}
