/*
 * Base error result for tag operations. It keeps the session and appends the session account's id
 * to the base toString(), so a null session makes toString() throw.
 */
package com.yahoo.push.session.tags;

import com.yahoo.comet.client.ErrorCode;
import com.yahoo.comet.client.ErrorResult;
import com.yahoo.push.session.NotificationSession;

abstract class TagOperation extends ErrorResult {

    private NotificationSession session;

    TagOperation(ErrorCode errorCode, NotificationSession session) {
        super(errorCode);
        this.session = session;
    }

    @Override
    public String toString() {
        return super.toString() + " userId: " + this.session.getAccount().getId();
    }
}
