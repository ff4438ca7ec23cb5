package com.yahoo.pineapple.util.activity;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

/**
 * Stateless, so one shared instance serves every activity. Each error is passed as a Throwable to
 * Timber.e.
 */
final class ConnectivityErrorLogger implements Consumer {
    private static final ConnectivityErrorLogger INSTANCE = new ConnectivityErrorLogger();

    private ConnectivityErrorLogger() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }
}
