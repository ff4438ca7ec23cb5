/*
 * Function bound to one RoomJoiner. It passes each incoming RoomParticipants, together with that
 * owner, to RoomJoiner.loadRoomContent and returns that result.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipants;

final class HomeItemMapper implements io.reactivex.functions.Function {
    private final RoomJoiner owner;

    private HomeItemMapper(RoomJoiner owner) {
        this.owner = owner;

    }


    public static io.reactivex.functions.Function create(RoomJoiner owner) {
        return new HomeItemMapper(owner);
    }

    @Override
    public Object apply(Object i) throws Exception {
        return RoomJoiner.loadRoomContent(owner, (RoomParticipants) i);
    }
}
