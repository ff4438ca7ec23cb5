/*
 * Stateless singleton comparator that orders room participants by delegating to
 * FriendsRepository.compareByUsername, so a sort with it follows whatever ordering that method
 * defines.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import java.util.Comparator;

final class RoomUserComparator implements Comparator<RoomParticipant> {

    private static final RoomUserComparator INSTANCE = new RoomUserComparator();

    private RoomUserComparator() {
    }

    public static Comparator<RoomParticipant> instance() {
        return INSTANCE;
    }

    @Override public int compare(RoomParticipant lhs, RoomParticipant rhs) {
        return FriendsRepository.compareByUsername(lhs, rhs);
    }
}
