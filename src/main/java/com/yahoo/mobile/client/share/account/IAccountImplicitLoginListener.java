package com.yahoo.mobile.client.share.account;

/**
 * Told how an implicit sign-in (with the stored account, no screen) ended.
 */
public interface IAccountImplicitLoginListener {
    void onLoginSuccess(String yid);
    void onLoginFailure(int errorCode, String errorMsg);
}
