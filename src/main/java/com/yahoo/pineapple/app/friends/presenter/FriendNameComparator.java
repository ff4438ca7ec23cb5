/*
 * Orders RoomParticipant objects by username without regard to case, through one shared stateless
 * instance.
 */
package com.yahoo.pineapple.app.friends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import java.util.Comparator;

final class FriendNameComparator implements Comparator {

    private static final FriendNameComparator INSTANCE = new FriendNameComparator();

    private FriendNameComparator() {}

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both names are lowercased with the default locale before comparing, so "bob" and "Bob"
        // compare as 0. A null username throws NullPointerException.
        return ((RoomParticipant) o1).getUsername().toLowerCase()
                .compareTo(((RoomParticipant) o2).getUsername().toLowerCase());
    }

}
