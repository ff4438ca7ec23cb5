package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

/**
 * Gets the account's linked accounts after a fetch or an unlink, or the error code.
 */
public interface LinkedAccountsListener {
    void onSuccess(String yid, List<LinkedAccount> linkedAccounts);
    void onFailure(int errorCode);
}
