package com.yahoo.pineapple.app.friend.list;

import com.google.a.c.ad;
import com.yahoo.pineapple.app.roomwidget.view.UserWidgetView;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

/**
 * Keeps the view given when the load started. detach disposes the load, which stops delivery to
 * that view.
 */
final class DisplayListConsumer implements Consumer<ad<RoomParticipant>> {
    private final UserWidgetView listener;

    private DisplayListConsumer(UserWidgetView listener) {
        this.listener = listener;
    }

    public static Consumer<ad<RoomParticipant>> create(UserWidgetView listener) {
        return new DisplayListConsumer(listener);
    }

    @Override
    public void accept(ad<RoomParticipant> item) {
        listener.setItems(item);
    }
}
