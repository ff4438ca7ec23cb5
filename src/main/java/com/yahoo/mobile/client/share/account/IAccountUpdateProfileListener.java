package com.yahoo.mobile.client.share.account;

/**
 * Told how a profile upload ended.
 */
public interface IAccountUpdateProfileListener {
    void onSuccess();
    void onFailure(int errorCode, String errorMessage);
}
