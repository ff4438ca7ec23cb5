/*
 * Stateless RxJava error Consumer that sends each received Throwable to Logger.logError.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorLogConsumer2 implements Consumer {
    private static final ErrorLogConsumer2 INSTANCE = new ErrorLogConsumer2();

    private ErrorLogConsumer2() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // The cast throws ClassCastException when the item is not a Throwable.
        Logger.logError((Throwable)object);
    }
}
