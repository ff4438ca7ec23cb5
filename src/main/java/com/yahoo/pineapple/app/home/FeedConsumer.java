/*
 * Passes each Event.Login's display name and user id to the fragment's refreshRoomItems; the
 * fragment is held for the consumer's whole life, and other event types throw ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class FeedConsumer implements Consumer {
    private final HomeFragment fragment;

    private FeedConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new FeedConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        fragment.refreshRoomItems(((Event.Login) value).getDisplayName(), ((Event.Login) value).getUserId());
    }
}
