/*
 * A stateless shared error consumer that logs each Throwable it receives through Timber at error
 * level; a non-Throwable value throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import timber.log.Timber;

final class ClickErrorConsumer implements io.reactivex.functions.Consumer {
    private static final ClickErrorConsumer INSTANCE = new ClickErrorConsumer();
    private ClickErrorConsumer() {}
    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object param) {
        Timber.e(((Throwable) param));
    }
}
