package com.yahoo.pineapple.util;

import io.reactivex.d.g;

/**
 * Each value must be a Boolean, or the cast fails. It goes to AnalyticsLogger.emitToBus with the
 * stored tracker and bus.
 */
final class BusEmitConsumer implements g<Object> {

    private final AnalyticsLogger tracker;

    private final com.squareup.b.c_2 bus;

    private BusEmitConsumer(AnalyticsLogger tracker, com.squareup.b.c_2 bus) {
        this.tracker = tracker;
        this.bus = bus;
    }

    public static g<Object> create(final AnalyticsLogger tracker, final com.squareup.b.c_2 bus) {
        return new BusEmitConsumer(tracker, bus);
    }

    @Override
    public void accept(final Object o) throws Exception {
        AnalyticsLogger.emitToBus(tracker, bus, (Boolean) o);
    }
}
