/*
 * Ignores the incoming value and emits a fresh Event.Close on the fragment's event bus, so each
 * upstream emission produces exactly one close event.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class ReviewConsumer implements Consumer {
    private final HomeFragment fragment;

    private ReviewConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new ReviewConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        fragment.eventBus.emit(new Event.Close());
    }
}
