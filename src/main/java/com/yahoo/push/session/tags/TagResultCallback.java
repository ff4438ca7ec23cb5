/*
 * Receives the outcome of NotificationSession.setTags, on the thread that called it.
 */
package com.yahoo.push.session.tags;

public interface TagResultCallback {

    public void onResult(SetTagsRequest result);
}
