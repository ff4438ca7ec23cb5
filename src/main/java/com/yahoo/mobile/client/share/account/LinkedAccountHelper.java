package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;

import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class that fetches and unlinks linked accounts.
 */
public class LinkedAccountHelper {
    private static String TAG = LinkedAccountHelper.class.getSimpleName();

    static final String CRED_STORE_SERVER = "api.accounts.example";
    static final String CRED_STORE_USER_PATH = "progrss/v1/credstore/user";
    static final String CRED_STORE_REQUEST_LINKED_ACCOUNTS_PATH = "credentials";
    static final String CRED_STORE_UNLINK_LINKED_ACCOUNT_PATH = "credential";

    /**
     * A listener that is used by clients to receive results from the requestLinkedAccounts call.
     *
     * @param <T> Either a List of LinkedAccount objects (for requestLinkedAccounts), or a Void
     * object (for unLinkAccount).
     */
    public interface LinkedAccountsResponseListener<T> {
        void onSuccess(T response);

        void onFailure(int errorCode);
    }

    /**
     * Request lists of linked accounts
     *
     * @param context A context that will be used to build the headers
     * @param account An IAccount object. Must make sure this is not null.
     * @param listener a listener that will be invoked by the result/failure
     */
    public static void requestLinkedAccounts(final Context context, IAccount account, LinkedAccountsResponseListener<List<LinkedAccount>> listener) {
        // Checked first because account is dereferenced for the URL, the headers and the validity
        // check.
        if (account == null) {
            throw new IllegalArgumentException("Account cannot be null");
        }

        // When offline, failure code 0 is reported synchronously. It is delivered only if the
        // account is still signed in (see notifyFailure).
        if (!AccountUtils.isNetworkAvailable(context)) {
            notifyFailure(context, account, listener, 0);
            return;
        }

        // construct the request packet
        String fetchUrl = buildFetchUrl(account);
        HashMap<String, String> headers = getHeaders(context, fetchUrl, account.getYID());

        // null because a fetch has no target linked account; only unlink passes one.
        LinkedAccountsRequestParams pa = new LinkedAccountsRequestParams(fetchUrl, headers, null);
        FetchLinkedAccountsAsyncTask asyncTask = new FetchLinkedAccountsAsyncTask(context, account, listener);
        asyncTask.execute(pa);
    }

    /**
     * Unlink a linked account
     *
     * @param context A context that will be used to build the headers
     * @param account An IAccount object. Must make sure this is not null.
     * @param linkedAccount A LinkedAccount object. Must make sure this is not null.
     * @param listener a listener that will be invoked by the result/failure
     */
    public static void unlinkAccount(final Context context, IAccount account, LinkedAccount linkedAccount, LinkedAccountsResponseListener<Void> listener) {
        if (account == null) {
            throw new IllegalArgumentException("Account cannot be null");
        }
        if (linkedAccount == null) {
            throw new IllegalArgumentException("Linked Account cannot be null");
        }

        if (!AccountUtils.isNetworkAvailable(context)) {
            notifyFailure(context, account, listener, 0);
            return;
        }

        // construct the request packet
        String unlinkUrl = buildUnlinkUrl(linkedAccount, account);
        HashMap<String, String> headers = getHeaders(context, unlinkUrl, account.getYID());

        LinkedAccountsRequestParams pa = new LinkedAccountsRequestParams(unlinkUrl, headers, linkedAccount);
        UnlinkAccountAsyncTask asyncTask = new UnlinkAccountAsyncTask(context, account, listener);
        asyncTask.execute(pa);
    }

    /* package private */
    static class LinkedAccountsRequestParams {
        LinkedAccount mLinkedAccount;

        String mUrl;
        Map<String, String> mHeaders;

        LinkedAccountsRequestParams(String url, Map<String, String> headers, LinkedAccount linkedAccount) {
            mUrl = url;
            mHeaders = headers;
            mLinkedAccount = linkedAccount;
        }
    }

    /**
     * If the cookie header cannot be built, the error is logged and an empty map is returned. The
     * request is then still sent, just without a Cookie header.
     */
    protected static HashMap<String, String> getHeaders(Context context, String url, String yid) {
        HashMap<String, String> headers = new HashMap<>();
        AccountManager accountManager = (AccountManager) AccountManager.getInstance(context);
        try {
            headers.put("Cookie", accountManager.buildCookiesHeaderForYid(yid, Uri.parse(url)));
        } catch (IOException ex) {
            Log.e(TAG, "Unable to add cookies header" + ex.toString());
        }

        return headers;
    }

    private static String buildFetchUrl(IAccount account) {
        String guid = account.getGUID();
        final Uri.Builder uriBuilder = AccountManager.serverUri(CRED_STORE_SERVER);

        // appendEncodedPath adds text as-is, so guid must already be URL-safe. A '/' inside it
        // would create extra path segments.
        uriBuilder.
                appendEncodedPath(CRED_STORE_USER_PATH).appendEncodedPath(guid).
                appendEncodedPath(CRED_STORE_REQUEST_LINKED_ACCOUNTS_PATH);
        return uriBuilder.toString();
    }

    private static String buildUnlinkUrl(LinkedAccount linkedAccount, IAccount account) {
        String spid = linkedAccount.getSpid();
        String guid = account.getGUID();
        final Uri.Builder uriBuilder = AccountManager.serverUri(CRED_STORE_SERVER);

        // spid is appended unescaped as well, under the same rule as guid.
        uriBuilder.
                appendEncodedPath(CRED_STORE_USER_PATH).appendEncodedPath(guid).
                appendEncodedPath(CRED_STORE_UNLINK_LINKED_ACCOUNT_PATH).appendEncodedPath(spid);
        return uriBuilder.toString();
    }

    /**
     * Failures for an account signed out in the meantime are dropped without notice. A null
     * listener is also tolerated.
     */
    public static void notifyFailure(final Context context, final IAccount account, LinkedAccountsResponseListener responseListener, final int errorCode) {

        boolean isCallbackValid = isAccountStillValid(context, account);

        if (isCallbackValid && responseListener != null) {
            responseListener.onFailure(errorCode);
        }
    }

    public static boolean isAccountStillValid(Context context, IAccount account) {

        Set<String> accountList = AccountManager.getInstance(context).getAllAccountsName();

        // A null name set counts as signed out. Membership is tested by getAccountName(), not by
        // YID or GUID.
        if (accountList == null || !accountList.contains(account.getAccountName())) {
            // user is signed out
            return false;
        }
        return true;
    }

}
