package com.yahoo.pineapple.app.home.feed;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.app.home.model.RoomParticipants;

/**
 * True for a room that has the bound user among its participants.
 */
final class RoomHasUserPredicate implements Predicate {
    private final String userId;

    private RoomHasUserPredicate(String userId) {
        this.userId = userId;
    }

    public static Predicate of(String userId) {
        return new RoomHasUserPredicate(userId);
    }

    @Override public boolean apply(Object room) {
        return FriendsRepository.roomHasUser(userId, (RoomParticipants) room);
    }
}
