/*
 * Shared no-op completion callback for the merged load in FriendsPresenter.loadFriends, where each
 * list has already been delivered by its own success callback.
 */
package com.yahoo.pineapple.app.friends.presenter;

import io.reactivex.functions.Action;

final class RequestCompleteAction implements Action {

    private static final RequestCompleteAction INSTANCE = new RequestCompleteAction();

    private RequestCompleteAction() {}

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() throws Exception {
        // Nothing to do on completion.
    }

}
