/*
 * A stateless shared consumer that logs each Throwable it is given at error level through Timber;
 * a value of another type throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import timber.log.Timber;

final class UpdateErrorConsumer implements io.reactivex.functions.Consumer {
    private static final UpdateErrorConsumer INSTANCE = new UpdateErrorConsumer();
    private UpdateErrorConsumer() {}
    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object param) {
        Timber.e(((Throwable) param));
    }
}
