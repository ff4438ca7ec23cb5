/*
 * For each Pair, takes the User in its second slot, wraps it in a RoomParticipant and emits
 * FriendRequestSent on the held activity's event bus.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import io.reactivex.functions.Consumer;

final class ItemUserPairConsumer implements Consumer {

    private final HomeActivity activity;

    private ItemUserPairConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new ItemUserPairConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        // Only the second slot is read, so the first can be anything. The second must be a User,
        // or the cast throws.
        activity.eventBus.emit(new com.yahoo.pineapple.util.event.Event.FriendRequestSent(new com.yahoo.pineapple.app.home.model.RoomParticipant((com.yahoo.pineapple.model.User) ((Pair) o).second)));
    }

}
