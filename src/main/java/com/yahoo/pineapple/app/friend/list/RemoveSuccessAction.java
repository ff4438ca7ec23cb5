/*
 * Runs when the delete Completable finishes. It triggers a friends reload, then reports true
 * through onItemLiked, closing the removal that removeFriend opened with onItemShared.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Action;

final class RemoveSuccessAction implements Action {
    private final UserCardPresenter presenter;
    private final RoomParticipant item;

    private RemoveSuccessAction(UserCardPresenter presenter, RoomParticipant item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static Action create(UserCardPresenter presenter, RoomParticipant item) {
        return new RemoveSuccessAction(presenter, item);
    }

    @Override
    public void run() throws Exception {
        presenter.friendRepository.loadData();
        presenter.listener.onItemLiked(item, true);
    }
}
