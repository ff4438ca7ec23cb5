/*
 * Shared stateless error handler that logs the throwable through Timber. Passing it as onError
 * keeps RxJava from raising an unhandled-error exception.
 */
package com.yahoo.pineapple.app.friend.list;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogConsumer implements Consumer<Throwable> {
    private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    public static Consumer<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Throwable item) {
        Timber.e(item);
    }
}
