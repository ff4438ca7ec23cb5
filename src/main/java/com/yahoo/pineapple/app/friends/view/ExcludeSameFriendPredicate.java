/*
 * Keeps every participant whose user id differs from the given one. Its test matches
 * ExcludeFriendPredicate; FriendStateConsumer uses it for pending, pinned participants.
 */
package com.yahoo.pineapple.app.friends.view;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

final class ExcludeSameFriendPredicate implements Predicate {

    private final RoomParticipant friend;

    private ExcludeSameFriendPredicate(RoomParticipant friend) {
        this.friend = friend;
    }

    public static Predicate create(RoomParticipant friend) {
        return new ExcludeSameFriendPredicate(friend);
    }

    @Override
    public boolean apply(Object request) {
        // A null user id on the tested participant throws NullPointerException.
        return !((RoomParticipant) request).getUserId().equals(friend.getUserId());
    }

}
