/*
 * Shared mapper that turns a Map into a Single. The Single holds the map's friendRequest entry if
 * it is a FriendRequest, otherwise an error.
 */
package com.yahoo.pineapple.app.home;

import java.util.Map;

import io.reactivex.functions.Function;

final class HomeDataMapper implements Function {

    private static final HomeDataMapper INSTANCE = new HomeDataMapper();

    private HomeDataMapper() { }

    public static Function get() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // A missing key yields null, and null instanceof is false, so an absent entry also ends in
        // the "Invalid friend request!" error.
        Object friendRequest = ((Map<Object, Object>) o).get("friendRequest");
        return friendRequest instanceof com.yahoo.pineapple.model.FriendRequest ? io.reactivex.Single.just(friendRequest)
                : io.reactivex.Single.error(new Exception("Invalid friend request!"));
    }

}
