package com.yahoo.pineapple.app.friend.list;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.List;

/**
 * Stateless shared mapper. The cast makes the call resolve to the overload of ImmutableList.copyOf that takes a
 * Collection.
 */
final class ImmutableListMapper implements Function<List<RoomParticipant>, ImmutableList<RoomParticipant>> {

    private static final ImmutableListMapper INSTANCE = new ImmutableListMapper();

    private ImmutableListMapper() {

    }

    public static Function<List<RoomParticipant>, ImmutableList<RoomParticipant>> getInstance() {
        return INSTANCE;
    }

    @Override
    public ImmutableList<RoomParticipant> apply(List<RoomParticipant> item) {
        return ImmutableList.copyOf((Collection<RoomParticipant>) item);
    }
}
