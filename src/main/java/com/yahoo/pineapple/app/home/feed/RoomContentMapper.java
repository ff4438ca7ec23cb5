/*
 * A single shared, stateless RxJava mapping step. apply casts the emitted value to a raw Map and
 * returns whatever RoomJoiner.toRoomContent yields for it, so a non-Map value throws
 * ClassCastException.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

/**
 * Reads the room content out of the getRoomContent result map.
 */
final class RoomContentMapper implements io.reactivex.functions.Function {
    private static final RoomContentMapper INSTANCE = new RoomContentMapper();

    private RoomContentMapper() {
    }

    public static io.reactivex.functions.Function instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object map)
        throws Exception {
        return RoomJoiner.toRoomContent((Map) map);
    }
}
