/*
 * Wraps MainApplication.initParse as an RxJava Action, and each run() calls it on the held
 * application on whatever thread invokes the action.
 */
package com.yahoo.pineapple;

final class ApplicationStartAction implements io.reactivex.functions.Action {
    private final MainApplication application;

    private ApplicationStartAction(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.functions.Action create(MainApplication application) {
        return new ApplicationStartAction(application);
    }

    @Override
    public void run() throws Exception {
        application.initParse();
    }
}
