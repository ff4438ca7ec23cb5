/*
 * Handles a successful friend request by refreshing the repository and then reloading both lists
 * into the view.
 */
package com.yahoo.pineapple.app.friends.presenter;

import io.reactivex.functions.Consumer;

final class RequestSentConsumer implements Consumer {

    private final FriendsPresenter presenter;

    private RequestSentConsumer(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(FriendsPresenter presenter) {
        return new RequestSentConsumer(presenter);
    }

    @Override
    public void accept(Object ignore) throws Exception {
        // The repository refresh is started first, then loadFriends subscribes again to both
        // lists. The value from the send is ignored.
        presenter.repository.loadData();
        presenter.loadFriends();
    }

}
