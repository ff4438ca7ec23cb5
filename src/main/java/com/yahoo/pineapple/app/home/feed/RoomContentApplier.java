/*
 * Function bound to one session that copies a fetched optional room content into it through
 * RoomJoiner.applyRoomContent. Absent content leaves the session unchanged, and the same session
 * object is emitted.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipants;

final class RoomContentApplier implements io.reactivex.functions.Function {
    private final RoomParticipants session;

    private RoomContentApplier(RoomParticipants session) {
        this.session = session;
    }

    public static io.reactivex.functions.Function of(RoomParticipants session) {
        return new RoomContentApplier(session);
    }

    @Override public Object apply(Object content)
        throws Exception {
        return RoomJoiner.applyRoomContent(session, (com.google.common.base.Optional) content);
    }
}
