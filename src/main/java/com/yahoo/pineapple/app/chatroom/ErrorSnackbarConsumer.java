/*
 * Stateless RxJava error Consumer that only records each Throwable through Logger.logError.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorSnackbarConsumer implements Consumer {
    private static final ErrorSnackbarConsumer INSTANCE = new ErrorSnackbarConsumer();

    private ErrorSnackbarConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // The cast fails with ClassCastException if the stream emits an item that is not a
        // Throwable.
        Logger.logError((Throwable)object);
    }
}
