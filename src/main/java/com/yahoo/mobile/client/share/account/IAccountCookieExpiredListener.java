package com.yahoo.mobile.client.share.account;

/**
 * Told how a cookie refresh ended, with the account's user name.
 */
public interface IAccountCookieExpiredListener {
    void onSuccess(String yid);
    void onFailure(int errorCode, String yid);
}
