/*
 * Shared, stateless comparator that orders (participant, count) pairs by participant username,
 * ignoring case; FriendsRepository uses it to sort suggested users.
 */
package com.yahoo.pineapple.app.home.feed;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import java.util.Comparator;

final class FriendNameComparator implements Comparator {
    private static final FriendNameComparator instance = new FriendNameComparator();

    private FriendNameComparator() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object o, Object o1) {
        Pair<RoomParticipant, Integer> lhs = (Pair<RoomParticipant, Integer>) o;
        Pair<RoomParticipant, Integer> rhs = (Pair<RoomParticipant, Integer>) o1;
        // The Integer half plays no part, so pairs with usernames "anna" and "Anna" compare as
        // equal and "bob" sorts after "Alice".
        return lhs.first.getUsername().compareToIgnoreCase(rhs.first.getUsername());
    }
}
