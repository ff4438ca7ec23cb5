/*
 * Consumer bound to a tracker and an ObjectQueue. It passes each received value, cast to Boolean,
 * along with both to a static AnalyticsLogger method.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Consumer;

final class BusEmitConsumer implements Consumer<Object> {

    private final AnalyticsLogger tracker;

    private final com.squareup.tape.ObjectQueue bus;

    private BusEmitConsumer(AnalyticsLogger tracker, com.squareup.tape.ObjectQueue bus) {
        this.tracker = tracker;
        this.bus = bus;
    }

    public static Consumer<Object> create(final AnalyticsLogger tracker, final com.squareup.tape.ObjectQueue bus) {
        return new BusEmitConsumer(tracker, bus);
    }

    @Override
    public void accept(final Object o) throws Exception {
        // Any value that is neither a Boolean nor null makes the cast throw ClassCastException.
        AnalyticsLogger.access$3400(tracker, bus, (Boolean) o);
    }
}
