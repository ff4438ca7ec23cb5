/*
 * Turns an Event.Deselected into an Event.Back on the same bus, so the fragment's throttled Back
 * subscription reloads both lists.
 */
package com.yahoo.pineapple.app.friends.view;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class RequestAddedConsumer implements Consumer {

    private final MyFriendsFragment fragment;

    private RequestAddedConsumer(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(MyFriendsFragment fragment) {
        return new RequestAddedConsumer(fragment);
    }

    @Override
    public void accept(Object event) throws Exception {
        // Emits from inside a bus subscriber; the content of the incoming event is ignored.
        fragment.eventBus.emit(new Event.Back());
    }

}
