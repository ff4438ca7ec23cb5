package com.yahoo.pineapple.util;

import io.reactivex.functions.Consumer;

/**
 * Holds no state, so one shared instance serves all callers. Input must be a Throwable or the cast
 * throws.
 */
final class ErrorLogger implements Consumer {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
        // no construction
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object object) {
        f.a.a_2.a((Throwable) object);
    }
}
