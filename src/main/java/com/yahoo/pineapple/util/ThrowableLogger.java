package com.yahoo.pineapple.util;

import io.reactivex.d.g;

/**
 * Stateless, so one shared instance is handed to every caller.
 */
final class ThrowableLogger implements g<Throwable> {

    private static final ThrowableLogger INSTANCE = new ThrowableLogger();

    private ThrowableLogger() {}

    public static g<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Throwable throwable) {
        f.a.a_2.a(throwable);
    }
}
