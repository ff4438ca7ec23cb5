/*
 * Keeps the participant whose user id equals the id given at creation; loadUser uses it to find
 * the requested user among the merged friends. A null participant id throws.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Predicate;

final class UserIdFilter implements Predicate<RoomParticipant> {
    private final String userId;

    private UserIdFilter(String userId) {
        this.userId = userId;
    }

    public static Predicate<RoomParticipant> create(String id) {
        return new UserIdFilter(id);
    }

    @Override
    public boolean test(RoomParticipant roomParticipant) throws Exception {
        return roomParticipant.getUserId().equals(userId);
    }
}
