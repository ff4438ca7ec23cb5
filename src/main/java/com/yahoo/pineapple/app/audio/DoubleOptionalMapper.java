/*
 * Maps a Double count of seconds to the Date that many seconds before the device clock's now; for
 * example, 2.5 gives now minus 2500 ms.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Function;

final class DoubleOptionalMapper implements Function {
    private static final DoubleOptionalMapper INSTANCE = new DoubleOptionalMapper();

    private DoubleOptionalMapper() {}

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object arg) throws Exception {
        return new java.util.Date(System.currentTimeMillis() - Math.round((Double) arg * 1000.0));
    }
}
