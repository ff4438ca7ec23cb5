package com.yahoo.pineapple.util;

import io.reactivex.d.g;

/**
 * Holds no state; getInstance always returns the same single instance.
 */
final class ThrowableLogConsumer implements g<Throwable> {

    private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

    private ThrowableLogConsumer() {}

    public static g<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Throwable throwable) {
        f.a.a_2.a(throwable);
    }
}
