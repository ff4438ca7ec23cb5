/*
 * Shared, stateless BiFunction that pairs the users-in-friends-rooms list with the merged friends
 * list. RoomGroupingFunction later reads these back as first.first and first.second.
 */
package com.yahoo.pineapple.app.home.feed;

import android.support.v4.util.Pair;

import java.util.List;

final class PairFunction implements io.reactivex.functions.BiFunction {
    private static final PairFunction instance = new PairFunction();

    private PairFunction() {
    }

    public static io.reactivex.functions.BiFunction getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object roomUsers, Object roomParticipants) {
        return new Pair<>((List) roomUsers, (List) roomParticipants);
    }
}
