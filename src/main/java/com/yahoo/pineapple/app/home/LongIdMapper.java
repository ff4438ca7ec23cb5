/*
 * Stateless shared mapper that discards its input and returns a new Event.Close each time, turning
 * any stream into a stream of close events.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Function;

final class LongIdMapper implements Function {
    private static final LongIdMapper instance = new LongIdMapper();

    private LongIdMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object value) throws Exception {
        return new com.yahoo.pineapple.util.event.Event.Close();
    }
}
