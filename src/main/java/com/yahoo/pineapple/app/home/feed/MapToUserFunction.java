/*
 * Shared, stateless function that casts its input to a String-keyed map and returns
 * RoomJoiner.mapToSingleSourceOfRoomParticipants for it, unchanged. Input that is not a map throws
 * ClassCastException.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class MapToUserFunction implements io.reactivex.functions.Function {
    private static final MapToUserFunction instance = new MapToUserFunction();

    private MapToUserFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return RoomJoiner.mapToSingleSourceOfRoomParticipants((Map<String, Object>) o);
    }
}
