/*
 * Function bound to one session that copies a fetched optional room content into it via
 * RoomJoiner.applyResult and emits that same session. FriendRoomLoader uses it after a join with a
 * friend.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipants;

final class RoomResultApplier implements io.reactivex.functions.Function {
    private final RoomParticipants session;

    private RoomResultApplier(RoomParticipants session) {
        this.session = session;
    }

    public static io.reactivex.functions.Function of(RoomParticipants session) {
        return new RoomResultApplier(session);
    }

    @Override public Object apply(Object data)
        throws Exception {
        return RoomJoiner.applyResult(session, (com.google.common.base.Optional) data);
    }
}
