/*
 * Stateless RxJava Function, shared through a single instance, that casts its input to a Map and
 * returns FriendUtils.parseInvitationId of it.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Function;

import java.util.Map;

final class MapResultFunction implements Function {
    private static final MapResultFunction INSTANCE = new MapResultFunction();

    private MapResultFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }


    @Override
    public Object apply(Object o) throws Exception {
        // An input that is not a Map throws ClassCastException inside the stream.
        return FriendUtils.parseInvitationId((Map) o);
    }
}
