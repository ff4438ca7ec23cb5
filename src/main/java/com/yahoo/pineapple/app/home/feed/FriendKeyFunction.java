/*
 * A stateless Guava function shared as one instance. apply casts its argument to RoomParticipant
 * and returns getUserId, so a value of any other type throws ClassCastException.
 */
package com.yahoo.pineapple.app.home.feed;

import com.google.common.base.Function;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

/**
 * Keys a friend by user id, for the friends index.
 */
final class FriendKeyFunction implements Function {
    private static final FriendKeyFunction INSTANCE = new FriendKeyFunction();

    private FriendKeyFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object friend) {
        return ((RoomParticipant) friend).getUserId();
    }
}
