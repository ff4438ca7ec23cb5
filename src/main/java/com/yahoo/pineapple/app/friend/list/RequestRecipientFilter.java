/*
 * Keeps the RoomParticipants entry whose room id equals the id given at creation. A null stored id
 * never matches, while a null room id throws.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipants;

import io.reactivex.functions.Predicate;

final class RequestRecipientFilter implements Predicate<RoomParticipants> {

    private final String userId;

    private RequestRecipientFilter(String userId) {
        this.userId = userId;
    }

    public static Predicate<RoomParticipants> create(String id) {
        return new RequestRecipientFilter(id);
    }

    @Override
    public boolean test(RoomParticipants item) throws Exception {
        return item.getRoomId().equals(userId);
    }
}
