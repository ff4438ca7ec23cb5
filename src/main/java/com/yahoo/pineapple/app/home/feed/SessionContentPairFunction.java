package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

/**
 * Pairs the join result with the private room. getSingleSourceOfRoomParticipants reads the Map
 * first, so keep this order.
 */
final class SessionContentPairFunction implements io.reactivex.d.c_2 {

    private static final SessionContentPairFunction INSTANCE = new SessionContentPairFunction();

    private SessionContentPairFunction() {
    }

    public static io.reactivex.d.c_2 instance() {
        return INSTANCE;
    }

    @Override public Object b(Object session, Object content) {
        return new android.support.v4.h.j<>((Map) session, (com.google.a.a.l) content);
    }
}
