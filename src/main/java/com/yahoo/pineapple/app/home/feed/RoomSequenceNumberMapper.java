package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

/**
 * Reads the room sequence number out of the leaveRoom result map.
 */
final class RoomSequenceNumberMapper implements io.reactivex.functions.Function {
    private static final RoomSequenceNumberMapper INSTANCE = new RoomSequenceNumberMapper();

    private RoomSequenceNumberMapper() {
    }

    public static io.reactivex.functions.Function instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object map)
        throws Exception {
        return RoomJoiner.toRoomSequenceNumber((Map) map);
    }
}
