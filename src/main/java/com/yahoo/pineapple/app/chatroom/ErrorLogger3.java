/*
 * A stateless RxJava Consumer exposed as a single static instance; it casts each value to
 * Throwable and logs it through Timber at error level.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogger3 implements Consumer {
    private ErrorLogger3() { }

    private static final ErrorLogger3 INSTANCE = new ErrorLogger3();

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object error) {
        Timber.e((Throwable)error);
    }
}
