/*
 * On any value, reloads the fragment's floating player data and then emits an Event.Close on the
 * fragment's event bus.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class ItemsConsumer implements Consumer {
    private final HomeFragment fragment;

    private ItemsConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new ItemsConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The load runs first; if it throws, the close event is not emitted.
        fragment.floatingPlayer.loadData();
        fragment.eventBus.emit(new Event.Close());
    }
}
