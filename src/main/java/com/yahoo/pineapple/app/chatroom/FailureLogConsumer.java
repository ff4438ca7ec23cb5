/*
 * Stateless RxJava error Consumer that sends each Throwable to Logger.logError and takes no other
 * action.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class FailureLogConsumer implements Consumer {
    private static final FailureLogConsumer INSTANCE = new FailureLogConsumer();

    private FailureLogConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // If the item is not a Throwable, the cast fails with ClassCastException.
        Logger.logError((Throwable)object);
    }
}
