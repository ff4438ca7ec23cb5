/*
 * Stateless RxJava error Consumer that only logs each Throwable through Logger.logError.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorTraceConsumer implements Consumer {
    private static final ErrorTraceConsumer INSTANCE = new ErrorTraceConsumer();

    private ErrorTraceConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // The cast throws ClassCastException for any item that is not a Throwable.
        Logger.logError((Throwable)object);
    }
}
