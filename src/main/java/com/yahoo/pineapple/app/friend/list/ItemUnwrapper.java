/*
 * Stateless shared step that pulls the participant list out of a RoomParticipants entry.
 * loadRequestsFor applies it after picking the matching entry and before copying the list into an
 * ImmutableList.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;

import io.reactivex.functions.Function;

import java.util.List;

final class ItemUnwrapper implements Function<RoomParticipants, List<RoomParticipant>> {
    private static final ItemUnwrapper INSTANCE = new ItemUnwrapper();

    private ItemUnwrapper() {
    }

    public static Function<RoomParticipants, List<RoomParticipant>> getInstance() {
        return INSTANCE;
    }

    @Override
    public List<RoomParticipant> apply(RoomParticipants item) {
        return item.getParticipants();
    }
}
