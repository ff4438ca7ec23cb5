package com.yahoo.pineapple.util;

import io.reactivex.functions.Consumer;

/**
 * Holds no state; getInstance always returns the same single instance.
 */
final class ThrowableLogConsumer implements Consumer<Throwable> {

    private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

    private ThrowableLogConsumer() {}

    public static Consumer<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Throwable throwable) {
        f.a.a_2.a(throwable);
    }
}
