package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipants;

/**
 * After joinRoom, loads the joined room's content through the bound RoomJoiner and applies it to
 * the same session object.
 */
final class JoinedRoomContentLoader implements io.reactivex.functions.Function {

    private final RoomJoiner joiner;

    private JoinedRoomContentLoader(RoomJoiner joiner) {
        this.joiner = joiner;
    }

    public static io.reactivex.functions.Function of(RoomJoiner joiner) {
        return new JoinedRoomContentLoader(joiner);
    }

    @Override public Object apply(Object o)
        throws Exception {
        return RoomJoiner.loadRoomContent(joiner, (RoomParticipants) o);
    }
}
