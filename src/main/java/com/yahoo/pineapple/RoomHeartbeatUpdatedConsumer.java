/*
 * Success handler for the heartbeat pipeline that ignores the saved value and logs a fixed info
 * line through Timber for every successful save.
 */
package com.yahoo.pineapple;

import timber.log.Timber;

final class RoomHeartbeatUpdatedConsumer implements io.reactivex.functions.Consumer {
    private static final RoomHeartbeatUpdatedConsumer instance = new RoomHeartbeatUpdatedConsumer();

    private RoomHeartbeatUpdatedConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) throws Exception {
        Timber.i("Updated roomHeartbeat");
    }
}
