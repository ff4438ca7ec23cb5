package com.yahoo.mobile.client.share.account;

/**
 * Gets the scrumb fetched for an account, or the error code and message.
 */
public interface IAccountFetchScrumbListener {
    void onSuccess(String scrumb);
    void onFailure(int errorCode, String errorMsg);
}
