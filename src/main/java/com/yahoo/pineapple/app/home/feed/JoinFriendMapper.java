/*
 * Stateless singleton function that passes the join-with-friend result map to
 * RoomJoiner.mapDataToRoomParticipants, yielding a single of the session or an error.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class JoinFriendMapper implements io.reactivex.functions.Function {

    private static final JoinFriendMapper INSTANCE = new JoinFriendMapper();

    private JoinFriendMapper() {
    }

    public static io.reactivex.functions.Function instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object data) throws Exception {
        return RoomJoiner.mapDataToRoomParticipants((Map) data);
    }
}
