/*
 * A consumer that emits Event.FriendRequestSent for the User stored as the second element of the
 * Pair it was built with, wrapped in a new RoomParticipant.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.model.FriendRequest;

final class FriendRequestConsumer2 implements io.reactivex.functions.Consumer {
    private final HomeActivity activity;
    private final android.support.v4.util.Pair pair;
    private FriendRequestConsumer2(HomeActivity activity, android.support.v4.util.Pair pair) {
        this.activity = activity;
        this.pair = pair;
    }
    public static io.reactivex.functions.Consumer create(HomeActivity activity, android.support.v4.util.Pair pair) {
        return new FriendRequestConsumer2(activity, pair);
    }

    @Override public void accept(Object param) throws Exception {
        // The user comes from the captured pair, not from the accept argument, so every emission
        // names the same user and the incoming value only triggers it.
        activity.eventBus.emit(new com.yahoo.pineapple.util.event.Event.FriendRequestSent(new com.yahoo.pineapple.app.home.model.RoomParticipant((com.yahoo.pineapple.model.User) pair.second)));
    }
}
