/*
 * Shared stateless error handler for the fragment's Deselected event subscription; it only logs
 * the throwable, and the failed stream then delivers nothing more.
 */
package com.yahoo.pineapple.app.chat.fragment;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class EventBusErrorConsumer implements Consumer {
    private static final EventBusErrorConsumer INSTANCE = new EventBusErrorConsumer();

    private EventBusErrorConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object object) {
        Timber.e((Throwable) object);
    }
}
