/*
 * Ignores its input, starts a friend-list load on the held activity, and returns the private room
 * as an Observable. This runs for every item.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Function;

final class HomeDetailMapper implements Function {

    private final HomeActivity activity;

    private HomeDetailMapper(HomeActivity activity) {
        this.activity = activity;
    }

    public static Function create(HomeActivity activity) {
        return new HomeDetailMapper(activity);
    }

    @Override
    public Object apply(Object o) throws Exception {
        activity.friendListManager.load();
        // load is called first on each item, and only then is the private room requested.
        return activity.friendListManager.getPrivateRoom().toObservable();
    }

}
