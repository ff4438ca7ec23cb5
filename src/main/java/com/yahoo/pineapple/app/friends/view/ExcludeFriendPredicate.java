/*
 * Guava predicate that keeps every participant whose user id differs from the given friend's.
 * FriendStateConsumer uses it to drop an accepted friend from a list.
 */
package com.yahoo.pineapple.app.friends.view;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

final class ExcludeFriendPredicate implements Predicate {

    private final RoomParticipant friend;

    private ExcludeFriendPredicate(RoomParticipant friend) {
        this.friend = friend;
    }

    public static Predicate create(RoomParticipant friend) {
        return new ExcludeFriendPredicate(friend);
    }

    @Override
    public boolean apply(Object request) {
        // User ids are compared with equals, so a null id on the tested participant throws
        // NullPointerException.
        return !((RoomParticipant) request).getUserId().equals(friend.getUserId());
    }

}
