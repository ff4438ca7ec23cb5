/*
 * Result of a set-tags call, carrying the error code, the session and the tags.
 * NotificationSession.setTags builds one with ERR_NOT_IMPLEMENTED and hands it straight to the
 * callback.
 */
package com.yahoo.push.session.tags;

import com.yahoo.comet.client.ErrorCode;
import com.yahoo.push.session.NotificationSession;

import java.util.Set;

public class SetTagsRequest extends TagRequest {
    public SetTagsRequest(ErrorCode errorCode, NotificationSession session, Set<String> tags) {
        super(errorCode, session, tags);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
