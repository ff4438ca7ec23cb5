/*
 * Shared, stateless function that turns a people-you-may-know row into a (participant, mutual
 * friend count) pair.
 */
package com.yahoo.pineapple.app.home.feed;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;

import java.util.Map;

final class UserMapper implements io.reactivex.functions.Function {
    private static final UserMapper instance = new UserMapper();

    private UserMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) throws Exception {
        Map map = (Map) o;
        User user = (User) map.get("user");
        // Auto-unboxing means a missing or null count throws NullPointerException and a
        // non-Integer count throws ClassCastException, either of which fails the whole suggestions
        // Single.
        int mutualFriendCount = (Integer) map.get("mutualFriendCount");

        RoomParticipant room = new RoomParticipant(user);
        return new Pair<>(room, mutualFriendCount);
    }


}
