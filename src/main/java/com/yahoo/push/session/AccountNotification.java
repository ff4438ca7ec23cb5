/*
 * Error result tied to an account. The error code is kept by the ErrorResult base, and toString()
 * appends the account's id, so a null account makes toString() throw.
 */
package com.yahoo.push.session;

import com.yahoo.comet.client.ErrorCode;
import com.yahoo.comet.client.ErrorResult;
import com.yahoo.push.session.identity.Account;

abstract class AccountNotification extends ErrorResult {

    private Account account;

    public AccountNotification(ErrorCode errorCode, Account account) {
        super(errorCode);
        this.account = account;
    }

    @Override
    public String toString() {
        return super.toString() + " user id: "+ this.account.getId();
    }
}
