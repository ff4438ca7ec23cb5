package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Holds one fragment. Logs each error with Timber.e; the value must be a Throwable.
 */
final class ThrowableConsumer implements Consumer {
    private final HomeFragment fragment;

    private ThrowableConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new ThrowableConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        Timber.e((Throwable) value);
    }
}
