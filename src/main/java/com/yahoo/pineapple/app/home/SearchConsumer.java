/*
 * Discards the emitted value and calls the presenter's subscribeToData, so each emission, whatever
 * its type, leads to one more subscribeToData call.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class SearchConsumer implements Consumer {
    private final HomeFragment fragment;

    private SearchConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new SearchConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        fragment.presenter.subscribeToData();
    }
}
