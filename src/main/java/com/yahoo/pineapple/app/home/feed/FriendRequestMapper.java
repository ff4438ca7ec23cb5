/*
 * Shared, stateless function that turns a FriendRequest into a RoomParticipant built from the
 * request's sender and state.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.User;

final class FriendRequestMapper implements io.reactivex.functions.Function {
    private static final FriendRequestMapper instance = new FriendRequestMapper();

    private FriendRequestMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) throws Exception {
        FriendRequest request = (FriendRequest) o;
        // The third argument is true only when the sender's object id equals the current user id.
        // getObjectId is called without a null check, which relies on FriendRequestFilter having
        // already dropped requests without a sender.
        return new RoomParticipant(
                request.getSender(),
                request.getState(),
                request.getSender().getObjectId().equals(User.getCurrentUserId()));
    }
}
