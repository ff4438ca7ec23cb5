/*
 * Shows the terms of service or privacy page in a web view, launched through static helpers that
 * pass a reason code and a yid. On first creation the reason picks the URL and logs a sidebar
 * event. The two URLs are static, so they are shared by every instance in the process, and they
 * start as "about:blank". While a URL is still blank, a FetchLegalLinksTask is started; its
 * success fills in both URLs, sets the request URL for the requested kind, and reloads the page if
 * the web view exists. A custom web view client shows a progress dialog while pages load. Back
 * presses move through web history but stop before a blank entry.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.FetchLegalLinksTask;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

public class TermsAndPrivacyWebActivity extends BaseWebViewActivity {
    protected static final String EXTRA_REQUEST_URL = "requestUrl";

    /**
     * The default applies when the intent has no reason extra; it matches neither case in
     * onCreate, so no URL or event is set from the intent.
     */
    protected static final int REASON_CODE_DEFAULT = 0;
    public static final int REASON_CODE_TERMS = 1;
    public static final int REASON_CODE_PRIVACY = 2;

    /** While this is still "about:blank", the terms url will be fetched */
    private static String mTermsUrl = "about:blank";

    /** While this is still "about:blank", the privacy url will be fetched */
    private static String mPrivacyUrl = "about:blank";

    /** Intent extra for the reason code */
    public static final String INTENT_PARAM_REASON_CODE = "account_web_activity_reason";

    /**
     * The URL getLocalizedUrl hands to the base class; it is saved across recreation, so a
     * restored activity skips both the fetch and the event logging.
     */
    protected String mRequestUrl;
    /**
     * Kept so that onStart can tell whether the fetch is still running.
     */
    private AsyncTask<Void, Void, String> mFetchLinksTask;

    public static void startActivityForTerms(Context context, String yid) {
        startActivity(context, REASON_CODE_TERMS, yid);
    }

    public static void startActivityForPrivacy(Context context, String yid) {
        startActivity(context, REASON_CODE_PRIVACY, yid);
    }

    private static void startActivity(Context context,
                                      int reasonCode,
                                      String yid) {
        Intent accountWebActivityIntent = new Intent(context, TermsAndPrivacyWebActivity.class);
        accountWebActivityIntent.putExtra(INTENT_PARAM_REASON_CODE, reasonCode);
        accountWebActivityIntent.putExtra("yid", yid);
        context.startActivity(accountWebActivityIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreFromSavedState(savedInstanceState);
        } else {
            // Restore state from intent
            switch (getIntent().getIntExtra(INTENT_PARAM_REASON_CODE, REASON_CODE_DEFAULT)) {
                case REASON_CODE_TERMS:
                    AccountUtils.logEvent("asdk_sidebar_terms", true, new EventParams(),
                            3);
                    mRequestUrl = getTermsUrl() ;
                    break;
                case REASON_CODE_PRIVACY:
                    AccountUtils.logEvent("asdk_sidebar_privacy", true, new EventParams(),
                            3);
                    mRequestUrl = getPrivacyUrl() ;
                    break;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    String getScreenName() {
        return "terms_privacy";
    }

    private void restoreFromSavedState(Bundle savedInstanceState) {
        mRequestUrl = savedInstanceState.getString(EXTRA_REQUEST_URL);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_REQUEST_URL, mRequestUrl);
    }

    @Override
    public boolean shouldDismissActivityIfCurrentAccountNotLoggedIn() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only show progress dialog if the links are still being fetched.
        if (mFetchLinksTask != null && mFetchLinksTask.getStatus() != AsyncTask.Status.FINISHED) {
            showProgressDialog();
        }
    }

    private String getTermsUrl() {
        // Returns "about:blank" right away while the fetch runs; the real URL is loaded later by
        // the listener.
        if (!Util.isEmpty(mTermsUrl) && mTermsUrl.equals("about:blank")) {
            // fetch the link
            fetchLegalLinks(true);
        }

        return mTermsUrl;
    }

    private String getPrivacyUrl() {
        if (!Util.isEmpty(mPrivacyUrl) && mPrivacyUrl.equals("about:blank")) {
            // fetch the link
            fetchLegalLinks(false);
        }

        return mPrivacyUrl;
    }

    private void fetchLegalLinks(final boolean loadTerms) {
        FetchLegalLinksTask.Listener listener = new FetchLegalLinksTask.Listener() {
            @Override
            public void onSuccess(FetchLegalLinksTask.LegalLinks legalLinks) {
                // Each static URL changes only when the fetch returns a non-empty value, so a
                // missing link stays "about:blank" and is fetched again on the next launch.
                if (!Util.isEmpty(legalLinks.termsLink)) {
                    mTermsUrl = legalLinks.termsLink;
                }
                if (!Util.isEmpty(legalLinks.privacyLink)) {
                    mPrivacyUrl = legalLinks.privacyLink;
                }

                mRequestUrl = (loadTerms) ? mTermsUrl : mPrivacyUrl;

                // The load is skipped when the web view does not exist yet; mRequestUrl is already
                // updated for the base class to read.
                if (mWeb != null) {
                    loadUrl();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                safeDismissProgressDialog();
            }
        };

        FetchLegalLinksTask.Builder builder = new FetchLegalLinksTask.Builder(this)
                .setListener(listener)
                .setYid(mYid);
        mFetchLinksTask = builder.build();
        // Runs on the shared thread pool so that this fetch is not queued behind other AsyncTasks
        // on the default serial executor.
        mFetchLinksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    @Override
    public void onBackPressed() {
        // Stops before a blank history entry, such as the placeholder page shown before the fetch
        // finished, and leaves the activity instead.
        if (mWeb.canGoBack() && !"about:blank".equals(getBackUrl())) {
            mWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    String getBackUrl() {
        WebBackForwardList forwardList = mWeb.copyBackForwardList();
        // Reads the history entry one step behind the current one; it is called only after
        // canGoBack returned true.
        int nextBackIndex = forwardList.getCurrentIndex() - 1;
        return forwardList.getItemAtIndex(nextBackIndex).getUrl();
    }

    @Override
    protected boolean shouldLoadUrlInWebView() {
        return true;
    }

    @Override
    protected String getLocalizedUrl() {
        return mRequestUrl;
    }

    class TosWebViewClient extends AccountWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressDialog();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            safeDismissProgressDialog();
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected synchronized AccountWebViewClient getAccountWebViewClient() {
        // If mWebViewClient has already been initialized, return previous
        if (mWebViewClient != null) {
            return mWebViewClient;
        } else {
            // Use our customized WebViewClient
            // (which shows loading progress dialog while a page loads)
            return new TosWebViewClient();
        }

    }
}
