/*
 * Stateless RxJava error Consumer that only logs each Throwable through Logger.logError.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorAlertConsumer implements Consumer {
    private static final ErrorAlertConsumer INSTANCE = new ErrorAlertConsumer();

    private ErrorAlertConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // The cast fails with ClassCastException for any item that is not a Throwable.
        Logger.logError((Throwable)object);
    }
}
