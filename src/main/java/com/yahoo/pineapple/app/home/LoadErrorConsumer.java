/*
 * A stateless shared error handler that logs each Throwable through Timber at error level; passing
 * anything other than a Throwable throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import timber.log.Timber;

final class LoadErrorConsumer implements io.reactivex.functions.Consumer {
    private static final LoadErrorConsumer INSTANCE = new LoadErrorConsumer();
    private LoadErrorConsumer() {}
    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object param) {
        Timber.e(((Throwable) param));
    }
}
