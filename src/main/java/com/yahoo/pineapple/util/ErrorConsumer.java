/*
 * Singleton Rx consumer that logs an emitted Throwable at error level through Timber.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorConsumer implements Consumer {
    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
        // no construction
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object object) {
        // Any value that is not a Throwable fails this cast with ClassCastException.
        Timber.e((Throwable) object);
    }
}
