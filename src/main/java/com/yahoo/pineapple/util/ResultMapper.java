/*
 * Casts the incoming value to Event.Visible and returns the result of the AnalyticsLogger call
 * made on it. A value of any other type fails the cast with ClassCastException.
 */
package com.yahoo.pineapple.util;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Function;

final class ResultMapper implements Function {
    private static final ResultMapper INSTANCE = new ResultMapper();

    private ResultMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        Event.Visible event = (Event.Visible) o;
        return AnalyticsLogger.access$3200(event);
    }
}
