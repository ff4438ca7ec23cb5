package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Holds one fragment. Forwards each error to HomeFragment.handleError; the value must be a
 * Throwable.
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
        f.a.a_2.a((Throwable) value);
    }
}
