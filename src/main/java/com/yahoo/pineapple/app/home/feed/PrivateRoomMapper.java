/*
 * Stateless singleton function that unpacks the zipped pair of result map and friends map into
 * PrivateRoomLoader.getSingleSourceOfMap, yielding the optional private room content or an error.
 */
package com.yahoo.pineapple.app.home.feed;

final class PrivateRoomMapper implements io.reactivex.functions.Function {

    private static final PrivateRoomMapper INSTANCE = new PrivateRoomMapper();

    private PrivateRoomMapper() {
    }

    public static io.reactivex.functions.Function instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object mapGsonPair)
        throws Exception {
        return PrivateRoomLoader.getSingleSourceOfMap((android.support.v4.util.Pair) mapGsonPair);
    }
}
