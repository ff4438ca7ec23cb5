package com.yahoo.mobile.client.share.account;

/**
 * Told how a sign-in ended: the account name on success, an error code and message on failure.
 */
public interface IAccountLoginListener {
    void onLoginSuccess(String yid);
    void onLoginFailure(int errorCode, String errorMsg);
    void onAutoLoginSuccess(String yid);
}
