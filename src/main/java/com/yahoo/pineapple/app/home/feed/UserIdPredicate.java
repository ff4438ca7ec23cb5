/*
 * A Guava predicate that holds one user id, with a new object from each call to of. apply casts
 * the participant to RoomParticipant and leaves the whole test to FriendsRepository.isUser with
 * that id.
 */
package com.yahoo.pineapple.app.home.feed;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

/**
 * True for the participant whose user id is the bound one.
 */
final class UserIdPredicate implements Predicate {
    private final String userId;

    private UserIdPredicate(String userId) {
        this.userId = userId;
    }

    public static Predicate of(String userId) {
        return new UserIdPredicate(userId);
    }

    @Override public boolean apply(Object participant) {
        return FriendsRepository.isUser(userId, (RoomParticipant) participant);
    }
}
