/*
 * Turns each corrected heartbeat Date from HeartbeatScheduler into a Maybe that saves that date on
 * the current user through ParseRx.
 */
package com.yahoo.pineapple;

import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.g.ParseRx;

final class HeartbeatRequestMapper implements io.reactivex.functions.Function {
    private static final HeartbeatRequestMapper instance = new HeartbeatRequestMapper();

    private HeartbeatRequestMapper() {}

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object value) throws Exception {
        java.util.Date roomHeartbeat = (java.util.Date) value;
        User user = User.getCurrentUser();
        // When getCurrentUser returns null, the Maybe is empty, so flatMapMaybe emits nothing for
        // that tick and the pipeline keeps running.
        return user == null ?
                io.reactivex.Maybe.empty() :
                ParseRx.save(user.setRoomHeartBeat(roomHeartbeat)).toMaybe();
    }
}
