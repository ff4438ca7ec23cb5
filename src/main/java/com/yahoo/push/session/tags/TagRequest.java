/*
 * Adds the requested tag set to a tag operation. The set is stored by reference, and toString()
 * shows only the error and the user id, not the tags.
 */
package com.yahoo.push.session.tags;

import com.yahoo.comet.client.ErrorCode;
import com.yahoo.push.session.NotificationSession;

import java.util.Set;

abstract class TagRequest extends TagOperation {

    private Set<String> tags;

    public TagRequest(ErrorCode errorCode, NotificationSession session, Set<String> tags) {

        super(errorCode, session);
        this.tags = tags;

    }

    @Override
    public String toString() {
        return super.toString();

    }
}
