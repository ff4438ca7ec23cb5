/*
 * Wraps each emitted User in a new RoomParticipant; a single shared instance holds no state.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Function;

final class UserToHomeItemMapper implements Function {
    private static final UserToHomeItemMapper INSTANCE = new UserToHomeItemMapper();

    private UserToHomeItemMapper() {}

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object arg) {
        return new RoomParticipant((User) arg);
    }
}
