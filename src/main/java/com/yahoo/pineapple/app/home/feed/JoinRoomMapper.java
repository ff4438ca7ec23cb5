/*
 * Function bound to one room id. It takes the pair of join result map and optional private room
 * and delegates to RoomJoiner.getSingleSourceOfRoomParticipants to build the session.
 */
package com.yahoo.pineapple.app.home.feed;

final class JoinRoomMapper implements io.reactivex.functions.Function {

    private final String roomId;

    private JoinRoomMapper(String roomId) {
        this.roomId = roomId;
    }

    public static io.reactivex.functions.Function of(String roomId) {
        return new JoinRoomMapper(roomId);
    }

    @Override public Object apply(Object pair)
        throws Exception {
        return RoomJoiner.getSingleSourceOfRoomParticipants(roomId, (android.support.v4.util.Pair) pair);
    }

}
