/*
 * Forwards each Event.Registration to the fragment's presenter as an updateRoomSequence call with
 * the event's email, password and count.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class BannerConsumer implements Consumer {
    private final HomeFragment fragment;

    private BannerConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new BannerConsumer(fragment);
    }

    @Override
    public void accept(Object value1) throws Exception {
        // The value is cast three times, and any other event type throws ClassCastException here.
        fragment.presenter.updateRoomSequence(((Event.Registration) value1).getEmail(), ((Event.Registration) value1).getPassword(), ((Event.Registration) value1).getCount());
    }
}
