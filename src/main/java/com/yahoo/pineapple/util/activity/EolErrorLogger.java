package com.yahoo.pineapple.util.activity;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared instance that passes fetch or dialog errors to Timber.e.
 */
final class EolErrorLogger implements Consumer {
    private static final EolErrorLogger INSTANCE = new EolErrorLogger();

    private EolErrorLogger() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }
}
