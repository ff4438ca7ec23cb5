/*
 * Shared, stateless function that casts its input to a String-keyed map and returns
 * RoomJoiner.mapDataToRoomParticipants for it. Input that is not a map throws ClassCastException.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class MapToRoomsFunction implements io.reactivex.functions.Function {
    private static final MapToRoomsFunction instance = new MapToRoomsFunction();

    private MapToRoomsFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return RoomJoiner.mapDataToRoomParticipants((Map<String, Object>) o);
    }
}
