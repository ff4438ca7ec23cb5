/*
 * Unwraps a Guava Optional with get(), which throws IllegalStateException when the Optional is
 * absent.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Function;

final class OptionalMapper implements Function {
    private static final OptionalMapper INSTANCE = new OptionalMapper();

    private OptionalMapper() {}

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object arg) throws Exception {
        return ((com.google.common.base.Optional) arg).get();
    }
}
