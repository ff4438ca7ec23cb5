package com.yahoo.pineapple.app.chat.fragment;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * A single stateless instance is shared. Each error is passed to Timber.e.
 */
final class ErrorLogConsumer implements Consumer {
    private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        Timber.e((Throwable) arg);
    }
}
