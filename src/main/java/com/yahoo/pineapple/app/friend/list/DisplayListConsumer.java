/*
 * Pushes each emitted participant list to the view it was created with. That view is captured at
 * subscribe time, so later reassignment of the presenter's listener field does not redirect it.
 */
package com.yahoo.pineapple.app.friend.list;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.roomwidget.view.UserWidgetView;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

final class DisplayListConsumer implements Consumer<ImmutableList<RoomParticipant>> {
    private final UserWidgetView listener;

    private DisplayListConsumer(UserWidgetView listener) {
        this.listener = listener;
    }

    public static Consumer<ImmutableList<RoomParticipant>> create(UserWidgetView listener) {
        return new DisplayListConsumer(listener);
    }

    @Override
    public void accept(ImmutableList<RoomParticipant> item) {
        listener.setItems(item);
    }
}
