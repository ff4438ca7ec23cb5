/*
 * Stateless shared step that wraps a fetched User in a new RoomParticipant. loadUser uses it on
 * the fallback path, when the user is not among the merged friends.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Function;

final class UserToItemMapper implements Function<User, RoomParticipant> {
    private static final UserToItemMapper INSTANCE = new UserToItemMapper();

    private UserToItemMapper() {
    }

    public static Function<User, RoomParticipant> getInstance() {
        return INSTANCE;
    }

    @Override
    public RoomParticipant apply(User user) {
        return new RoomParticipant(user);
    }
}
