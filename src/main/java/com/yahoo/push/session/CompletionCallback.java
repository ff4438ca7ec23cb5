/*
 * Receives a session operation's result. SessionCompletionAdapter passes a null session on
 * failure.
 */
package com.yahoo.push.session;

public interface CompletionCallback {
    void onComplete(NotificationResult result, NotificationSession session);
}
