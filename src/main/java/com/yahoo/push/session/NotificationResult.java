/*
 * Account error result that also carries a notification type, which toString() appends.
 * SessionCompletionAdapter builds one with ERR_OK or ERR_REGISTER_FAILURE when an operation
 * finishes.
 */
package com.yahoo.push.session;

import com.yahoo.comet.client.ErrorCode;
import com.yahoo.comet.client.NotificationType;
import com.yahoo.push.session.identity.Account;

public class NotificationResult extends AccountNotification {

    NotificationType notificationType;

    public NotificationResult(ErrorCode errorCode, Account account, NotificationType notificationType) {

        super(errorCode, account);
        this.notificationType = notificationType;
    }

    @Override
    public String toString() {
        return super.toString() + " notification type: " + this.notificationType.toString();
    }
}
