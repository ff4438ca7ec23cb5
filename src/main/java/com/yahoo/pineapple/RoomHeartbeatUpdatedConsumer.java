package com.yahoo.pineapple;

final class RoomHeartbeatUpdatedConsumer implements io.reactivex.functions.Consumer {
    private static final RoomHeartbeatUpdatedConsumer instance = new RoomHeartbeatUpdatedConsumer();

    private RoomHeartbeatUpdatedConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) throws Exception {
        f.a.a_2.b("Updated roomHeartbeat");
    }
}
