/*
 * Finishes a successful add. It asks the friends repository to reload, emits a Close event on the
 * presenter's bus, and only then reports success for the captured participant through
 * onItemSelected. That call closes the start addFriend signalled with onItemRemoved.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class AddSuccessConsumer implements Consumer<User> {
    private final UserCardPresenter presenter;
    private final RoomParticipant item;

    private AddSuccessConsumer(UserCardPresenter presenter, RoomParticipant item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static Consumer<User> create(UserCardPresenter presenter, RoomParticipant item) {
        return new AddSuccessConsumer(presenter, item);
    }

    @Override
    public void accept(User user) throws Exception {
        presenter.friendRepository.loadData();
        presenter.eventBus.emit(new Event.Close());
        presenter.listener.onItemSelected(item, true);
    }
}
