/*
 * Stateless singleton BiFunction that packs a result map and an immutable map of friends into a
 * Pair. PrivateRoomLoader.getSingleSourceOfMap later reads them back as first and second, looking
 * up friends by user object id.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class MapGsonPairFunction implements io.reactivex.functions.BiFunction {

    private static final MapGsonPairFunction INSTANCE = new MapGsonPairFunction();

    private MapGsonPairFunction() {
    }

    public static io.reactivex.functions.BiFunction instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object map, Object friendsById) {
        return new android.support.v4.util.Pair<>((Map) map, (com.google.common.collect.ImmutableMap) friendsById);
    }
}
