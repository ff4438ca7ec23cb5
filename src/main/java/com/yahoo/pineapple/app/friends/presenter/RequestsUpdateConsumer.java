/*
 * Receives the pending friend requests loaded by FriendsPresenter and passes them, sorted by name,
 * to the view's appendItems, which MyFriendsFragment uses to redraw the whole request section.
 */
package com.yahoo.pineapple.app.friends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import java.util.List;

final class RequestsUpdateConsumer implements Consumer {

    private final FriendsPresenter presenter;

    private RequestsUpdateConsumer(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(FriendsPresenter presenter) {
        return new RequestsUpdateConsumer(presenter);
    }

    @Override
    public void accept(Object participants) throws Exception {
        // presenter.view is read at call time. A null list becomes empty, which in
        // MyFriendsFragment removes the request header and separator if they were shown.
        presenter.view.appendItems(
                presenter.toSortedSnapshot((List<RoomParticipant>) participants)
        );
    }

}
