/*
 * Stateless shared consumer that logs each throwable through Timber at error level. It logs
 * without consuming or rethrowing.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogConsumer implements Consumer<Throwable> {

    private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

    private ThrowableLogConsumer() {}

    public static Consumer<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Throwable throwable) {
        Timber.e(throwable);
    }
}
