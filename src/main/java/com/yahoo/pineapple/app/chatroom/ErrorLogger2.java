/*
 * A stateless RxJava Consumer with one shared static instance; each value it receives is cast to
 * Throwable and logged through Timber at error level.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogger2 implements Consumer {
    private ErrorLogger2() { }

    private static final ErrorLogger2 INSTANCE = new ErrorLogger2();

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object error) {
        Timber.e((Throwable)error);
    }
}
