package com.yahoo.pineapple.app.friend.list;

import com.google.a.c.ad;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.List;

/**
 * Stateless shared mapper. The cast makes the call resolve to the overload of ad.a that takes a
 * Collection.
 */
final class ImmutableListMapper implements Function<List<RoomParticipant>, ad<RoomParticipant>> {

    private static final ImmutableListMapper INSTANCE = new ImmutableListMapper();

    private ImmutableListMapper() {

    }

    public static Function<List<RoomParticipant>, ad<RoomParticipant>> getInstance() {
        return INSTANCE;
    }

    @Override
    public ad<RoomParticipant> apply(List<RoomParticipant> item) {
        return ad.a((Collection<RoomParticipant>) item);
    }
}
