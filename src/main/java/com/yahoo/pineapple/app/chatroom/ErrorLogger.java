/*
 * A stateless RxJava Consumer, shared through one static instance, that logs each received
 * Throwable at error level through Timber.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogger implements Consumer {
    private ErrorLogger() { }

    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object error) {
        Timber.e((Throwable)error);
    }
}
