/*
 * Stateless RxJava error Consumer that hands each Throwable to Logger.logError and performs no
 * other step.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorPopupConsumer implements Consumer {
    private static final ErrorPopupConsumer INSTANCE = new ErrorPopupConsumer();

    private ErrorPopupConsumer() { }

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
