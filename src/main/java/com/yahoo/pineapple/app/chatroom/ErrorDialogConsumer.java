/*
 * Stateless RxJava error Consumer that writes each Throwable to Logger.logError and does nothing
 * else.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorDialogConsumer implements Consumer {
    private static final ErrorDialogConsumer INSTANCE = new ErrorDialogConsumer();

    private ErrorDialogConsumer() { }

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
