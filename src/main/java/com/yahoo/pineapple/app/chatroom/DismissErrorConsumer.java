/*
 * Stateless RxJava Consumer for error paths that only passes each Throwable to Logger.logError and
 * does nothing else.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class DismissErrorConsumer implements Consumer {
    private static final DismissErrorConsumer INSTANCE = new DismissErrorConsumer();

    private DismissErrorConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // If the stream emits an item that is not a Throwable, this cast throws
        // ClassCastException.
        Logger.logError((Throwable)object);
    }
}
