package com.yahoo.pineapple;

final class RoomHeartbeatUpdatedConsumer implements io.reactivex.d.g {
    private static final RoomHeartbeatUpdatedConsumer instance = new RoomHeartbeatUpdatedConsumer();

    private RoomHeartbeatUpdatedConsumer() {}

    public static io.reactivex.d.g getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) throws Exception {
        f.a.a_2.b("Updated roomHeartbeat");
    }
}
