/*
 * Ends a failed removal. It logs the error and reports false through onItemLiked for the captured
 * participant, pairing with the onItemShared call removeFriend makes first. Unlike the success
 * path, it does not reload the repository.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class RemoveErrorConsumer implements Consumer<Throwable> {
    private final UserCardPresenter presenter;
    private final RoomParticipant item;

    private RemoveErrorConsumer(UserCardPresenter presenter, RoomParticipant item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static Consumer<Throwable> create(UserCardPresenter presenter, RoomParticipant item) {
        return new RemoveErrorConsumer(presenter, item);
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        Timber.e("send friend remove request failed", throwable);
        presenter.listener.onItemLiked(item, false);
    }
}
