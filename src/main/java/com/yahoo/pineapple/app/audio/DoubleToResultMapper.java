/*
 * Maps a Double count of seconds to the Date that many seconds before the device clock's now; for
 * example, 1.2 gives now minus 1200 ms.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Function;

final class DoubleToResultMapper implements Function {
    private static final DoubleToResultMapper INSTANCE = new DoubleToResultMapper();

    private DoubleToResultMapper() {}

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object arg) throws Exception {
        return new java.util.Date(System.currentTimeMillis() - Math.round((Double) arg * 1000.0));
    }
}
