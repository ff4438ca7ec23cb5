/*
 * For each emitted item, which it ignores, reloads the navigation controller data of the
 * HomeActivity it holds. Instances come only from create.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.model.FriendRequest;

import io.reactivex.functions.Consumer;

final class FriendRequestAcceptConsumer implements Consumer {

    private final HomeActivity activity;

    private FriendRequestAcceptConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new FriendRequestAcceptConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        // navigationController is read at call time, so it must be set before the first item
        // arrives.
        activity.navigationController.loadData();
    }

}
