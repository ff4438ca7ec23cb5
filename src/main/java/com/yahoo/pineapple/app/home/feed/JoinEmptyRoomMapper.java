/*
 * Stateless singleton function that hands the result map of the empty-room join to
 * RoomJoiner.mapToSingleSourceOfRoomParticipants and returns that single of a session.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class JoinEmptyRoomMapper implements io.reactivex.functions.Function {

    private static final JoinEmptyRoomMapper INSTANCE = new JoinEmptyRoomMapper();

    private JoinEmptyRoomMapper() {
    }

    public static io.reactivex.functions.Function instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object object) throws Exception {
        return RoomJoiner.mapToSingleSourceOfRoomParticipants((Map) object);
    }

}
