/*
 * Turns a comet operation's success or failure into a NotificationResult for a CompletionCallback,
 * delivered through MainThreadExecutor.runOnMainThread. Success reports ERR_OK together with the
 * session. Failure reports ERR_REGISTER_FAILURE whatever the exception was, and passes a null
 * session. A null callback turns both outcomes into no-ops.
 */
package com.yahoo.push.session;

import com.yahoo.comet.client.ErrorCode;
import com.yahoo.comet.client.MainThreadExecutor;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.client.request.CometService;

public class SessionCompletionAdapter implements CometService.OperationListener {

    private CompletionCallback callback;
    private NotificationSession session;

    public SessionCompletionAdapter(CompletionCallback callback, NotificationSession session) {
        this.callback =  callback;
        this.session = session;
    }

    @Override
    public void onSuccess() {
            if (callback != null) {
                // The result is built on the thread reporting completion, before the hop to the
                // main thread.
                final NotificationResult result = new NotificationResult(ErrorCode.ERR_OK, session.getAccount(), session.getNotificationType());
                MainThreadExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(result, session);
                    }
                });
            }
    }

    @Override
    public void onFailure(CometException errorMessage) {
            if (callback != null) {
                final NotificationResult result = new NotificationResult(ErrorCode.ERR_REGISTER_FAILURE, session.getAccount(), session.getNotificationType());
                MainThreadExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The exception's details are not forwarded; the callback sees only the
                        // error code and a null session.
                        callback.onComplete(result, null);
                    }
                });
            }
    }
}
