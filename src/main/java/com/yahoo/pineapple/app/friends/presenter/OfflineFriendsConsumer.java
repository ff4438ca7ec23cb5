/*
 * Receives the friends list loaded by FriendsPresenter and shows it, sorted by name, on the
 * presenter's current view.
 */
package com.yahoo.pineapple.app.friends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import java.util.List;

final class OfflineFriendsConsumer implements Consumer {

    private final FriendsPresenter presenter;

    private OfflineFriendsConsumer(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(FriendsPresenter presenter) {
        return new OfflineFriendsConsumer(presenter);
    }

    @Override
    public void accept(Object participants) throws Exception {
        // presenter.view is read at call time, so a result arriving after detach goes to the no-op
        // view. A null list is shown as empty.
        presenter.view.showItems(
                presenter.toSortedSnapshot((List<RoomParticipant>) participants)
        );
    }

}
