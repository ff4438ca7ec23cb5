/*
 * Answers ordered cookie-update broadcasts by exchanging the "fc" and "fsc" cookies with
 * AccountManager through the broadcast's result extras. The cookie name and value are read from
 * the result extras rather than the intent. The bundle is written back so later receivers and the
 * final result see any stored cookie added here.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.util.Util;

public class AccountDataReceiver extends BroadcastReceiver {

    static final String TAG = "AccountDataReceiver";
    public static final String ACTION_ACCOUNT_COOKIE_UPDATE =
            "com.yahoo.android.account.cookie";
    public static final String EXTRA_COOKIE_NAME = "cn";
    public static final String EXTRA_COOKIE_VALUE = "cv";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Result extras are read and written back for ordered broadcasts
        Bundle resultExtras = getResultExtras(true);

        if (intent.getAction().equals(ACTION_ACCOUNT_COOKIE_UPDATE)) {
            String cookieName = resultExtras.getString(EXTRA_COOKIE_NAME);
            // An empty name ends handling before the result extras are written back.
            if (Util.isEmpty(cookieName)) {
                return;
            }

            String cookieValue = resultExtras.getString(EXTRA_COOKIE_VALUE);

            AccountManager accountMgr = (AccountManager) AccountManager.getInstance(context);

            if (cookieName.equals("fc")) {
                handleFCookieUpdate(resultExtras, cookieValue, accountMgr);
            } else if (cookieName.equals("fsc")) {
                handleFSCookieUpdate(resultExtras, cookieValue, accountMgr);
            }
        }

        setResultExtras(resultExtras);
    }

    /**
     * An empty incoming value is a request: the stored cookie, if there is one, is put in the
     * result under "fc". A non-empty value is stored unless it begins with the stored one, so
     * stored "abc" ignores "abcdef" but is replaced by "xyz".
     */
    void handleFCookieUpdate(Bundle resultExtras, String cookieValue, AccountManager accountMgr) {
        String fCookieStored = accountMgr.getFCookie();
        if (Util.isEmpty(cookieValue)) {
            if (!Util.isEmpty(fCookieStored)) {
                resultExtras.putString("fc", fCookieStored);
            }
        } else if (Util.isEmpty(fCookieStored) || !cookieValue.startsWith(fCookieStored)) {
            accountMgr.setFCookie(cookieValue);
        }
    }

    /**
     * Same exchange as handleFCookieUpdate, for the "fsc" cookie.
     */
    void handleFSCookieUpdate(Bundle resultExtras, String cookieValue, AccountManager accountMgr) {
        String fsCookieStored = accountMgr.getFSCookie();
        if (Util.isEmpty(cookieValue)) {
            if (!Util.isEmpty(fsCookieStored)) {
                resultExtras.putString("fsc", fsCookieStored);
            }
        } else if (Util.isEmpty(fsCookieStored) || !cookieValue.startsWith(fsCookieStored)) {
            accountMgr.setFSCookie(cookieValue);
        }
    }
}
