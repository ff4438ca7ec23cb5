/*
 * Wraps MainApplication.refreshSession as an RxJava Action, so each run() calls it on the held
 * application and any exception it throws propagates to the caller.
 */
package com.yahoo.pineapple;

final class ServerTimeSyncAction implements io.reactivex.functions.Action {
    private final MainApplication application;

    private ServerTimeSyncAction(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.functions.Action create(MainApplication application) {
        return new ServerTimeSyncAction(application);
    }

    @Override
    public void run() throws Exception {
        application.refreshSession();
    }
}
