/*
 * Stateless RxJava error Consumer that passes each Throwable to Logger.logError as its single
 * action.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorToastConsumer implements Consumer {
    private static final ErrorToastConsumer INSTANCE = new ErrorToastConsumer();

    private ErrorToastConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // Any item that is not a Throwable fails this cast with ClassCastException.
        Logger.logError((Throwable)object);
    }
}
