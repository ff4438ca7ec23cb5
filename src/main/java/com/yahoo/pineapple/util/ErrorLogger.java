/*
 * Singleton Rx consumer that writes each emitted Throwable to Timber at error level.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogger implements Consumer {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
        // no construction
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object object) {
        // The emitted value must be a Throwable, or this cast throws ClassCastException.
        Timber.e((Throwable) object);
    }
}
