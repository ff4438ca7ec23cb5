/*
 * Ends a successful ignore by reloading the friends repository and then reporting true through
 * onItemMarked.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.FriendRequest;

import io.reactivex.functions.Consumer;

final class IgnoreSuccessConsumer implements Consumer<FriendRequest> {
    private final UserCardPresenter presenter;
    private final RoomParticipant item;

    private IgnoreSuccessConsumer(UserCardPresenter presenter, RoomParticipant item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static Consumer<FriendRequest> create(UserCardPresenter presenter, RoomParticipant item) {
        return new IgnoreSuccessConsumer(presenter, item);
    }

    @Override
    public void accept(FriendRequest item) throws Exception {
        presenter.friendRepository.loadData();
        // The parameter named item shadows the field, so this.item is needed to report the
        // participant rather than the saved request.
        presenter.listener.onItemMarked(this.item, true);
    }
}
