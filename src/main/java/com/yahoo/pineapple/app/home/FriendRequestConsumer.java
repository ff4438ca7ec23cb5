/*
 * For each emitted item, which it ignores, reloads the held activity's navigation data and then
 * enters the chat room.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.model.FriendRequest;

import io.reactivex.functions.Consumer;

final class FriendRequestConsumer implements Consumer {

    private final HomeActivity activity;

    private FriendRequestConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new FriendRequestConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        activity.navigationController.loadData();
        // Runs after the reload call, so the chat room is entered only once loadData has returned.
        activity.enterChatRoom();
    }

}
