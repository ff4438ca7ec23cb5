/*
 * Stateless singleton BiFunction that pairs the join result map with the optional private room.
 * getSingleSourceOfRoomParticipants reads them back as first and second, in that order.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class SessionContentPairFunction implements io.reactivex.functions.BiFunction {

    private static final SessionContentPairFunction INSTANCE = new SessionContentPairFunction();

    private SessionContentPairFunction() {
    }

    public static io.reactivex.functions.BiFunction instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object session, Object content) {
        return new android.support.v4.util.Pair<>((Map) session, (com.google.common.base.Optional) content);
    }
}
