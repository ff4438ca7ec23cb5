package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.model.FriendRequest;

/**
 * Pairs a j fixed at creation with each emitted FriendRequest, so every emission calls
 * showFriendRequest for the same j.
 */
final class FriendRequestConsumer2 implements io.reactivex.d.g {
    private final HomeActivity activity;
    private final android.support.v4.h.j pair;
    private FriendRequestConsumer2(HomeActivity activity, android.support.v4.h.j pair) {
        this.activity = activity;
        this.pair = pair;
    }
    public static io.reactivex.d.g create(HomeActivity activity, android.support.v4.h.j pair) {
        return new FriendRequestConsumer2(activity, pair);
    }

    @Override public void accept(Object param) throws Exception {
        activity.showFriendRequest(pair, (FriendRequest) param);
    }
}
