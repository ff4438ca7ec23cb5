/*
 * Error handler for the heartbeat pipeline in HeartbeatScheduler, which logs each Throwable at
 * error level through Timber and rethrows nothing.
 */
package com.yahoo.pineapple;

import timber.log.Timber;

final class HeartbeatErrorConsumer implements io.reactivex.functions.Consumer {
    private static final HeartbeatErrorConsumer instance = new HeartbeatErrorConsumer();

    private HeartbeatErrorConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
