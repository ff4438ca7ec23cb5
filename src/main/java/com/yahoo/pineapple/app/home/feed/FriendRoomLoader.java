/*
 * Takes a joined RoomParticipants session and returns a single that fetches that room's content
 * through the given RoomJoiner, then applies the content to the same session with
 * RoomResultApplier.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipants;

final class FriendRoomLoader implements io.reactivex.functions.Function {

    private final RoomJoiner loader;

    private FriendRoomLoader(RoomJoiner loader) {
        this.loader = loader;
    }

    public static io.reactivex.functions.Function of(RoomJoiner loader) {
        return new FriendRoomLoader(loader);
    }

    @Override public Object apply(Object o)
        throws Exception {
        RoomParticipants session = (RoomParticipants) o;
        return loader.fetchRoomContent(session.getRoomId())
                     .map(RoomResultApplier.of(session));
    }
}
