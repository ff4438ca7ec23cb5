/*
 * Stateless RxJava error Consumer that logs each Throwable through Logger.logError, the
 * error-level call.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class WarningLogConsumer implements Consumer {
    private static final WarningLogConsumer INSTANCE = new WarningLogConsumer();

    private WarningLogConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // The cast throws ClassCastException if the item is not a Throwable.
        Logger.logError((Throwable)object);
    }
}
