package com.yahoo.pineapple.app.home.feed;

import android.support.v4.h.j;

import java.util.List;

/**
 * Argument order matters: RoomGroupingFunction reads the first as room rows and the second as
 * friends.
 */
final class PairFunction implements io.reactivex.d.c_2 {
    private static final PairFunction instance = new PairFunction();

    private PairFunction() {
    }

    public static io.reactivex.d.c_2 getInstance() {
        return instance;
    }

    @Override
    public Object b(Object roomUsers, Object roomParticipants) {
        return new j<>((List) roomUsers, (List) roomParticipants);
    }
}
