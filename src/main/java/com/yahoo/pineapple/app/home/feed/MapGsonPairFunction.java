package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

/**
 * Pairs the function result with the friends map. getSingleSourceOfMap expects the Map first and
 * the friends second.
 */
final class MapGsonPairFunction implements io.reactivex.d.c_2 {

    private static final MapGsonPairFunction INSTANCE = new MapGsonPairFunction();

    private MapGsonPairFunction() {
    }

    public static io.reactivex.d.c_2 instance() {
        return INSTANCE;
    }

    @Override public Object b(Object map, Object friendsById) {
        return new android.support.v4.h.j<>((Map) map, (com.google.a.c.af) friendsById);
    }
}
