/*
 * A stateless shared consumer that writes each received Throwable to the error log through Timber;
 * any other value type throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import timber.log.Timber;

final class RefreshErrorConsumer implements io.reactivex.functions.Consumer {
    private static final RefreshErrorConsumer INSTANCE = new RefreshErrorConsumer();
    private RefreshErrorConsumer() {}
    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object param) {
        Timber.e(((Throwable) param));
    }
}
