/*
 * A stateless shared consumer that sends each incoming Throwable to Timber's error log; casting
 * anything other than a Throwable throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import timber.log.Timber;

final class ThrowableLogConsumer implements io.reactivex.functions.Consumer {
    private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();
    private ThrowableLogConsumer() {}
    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object param) {
        Timber.e(((Throwable) param));
    }
}
