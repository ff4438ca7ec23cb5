package com.yahoo.pineapple.util;

import io.reactivex.d.h;

import java.util.Map;

/**
 * Stateless, so one shared instance serves every caller. The input must be a Map, or the cast
 * throws ClassCastException.
 */
final class MapResultFunction implements h {
    private static final MapResultFunction INSTANCE = new MapResultFunction();

    private MapResultFunction() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static h getInstance() {
        return INSTANCE;
    }


    @Override
    public Object apply(Object o) throws Exception {
        return FriendUtils.generateFriendPage((Map) o);
    }
}
