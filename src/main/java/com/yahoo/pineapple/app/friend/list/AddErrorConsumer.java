package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class AddErrorConsumer implements Consumer<Throwable> {
    private final UserCardPresenter presenter;
    private final RoomParticipant item;

    private AddErrorConsumer(UserCardPresenter presenter, RoomParticipant item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static Consumer<Throwable> create(UserCardPresenter presenter, RoomParticipant item) {
        return new AddErrorConsumer(presenter, item);
    }

    /**
     * Logs the failure and ends the add with false, so every add start (onItemRemoved) is matched by an
     * end callback.
     */
    @Override
    public void accept(Throwable throwable) throws Exception {
        Timber.e("send friend request failed", throwable);
        presenter.listener.onItemSelected(item, false);
    }
}
