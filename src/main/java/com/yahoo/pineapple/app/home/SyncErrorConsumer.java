/*
 * Shared stateless consumer writing each Throwable to Timber at error level; any other value
 * throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class SyncErrorConsumer implements Consumer {
    private static final SyncErrorConsumer instance = new SyncErrorConsumer();

    private SyncErrorConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
