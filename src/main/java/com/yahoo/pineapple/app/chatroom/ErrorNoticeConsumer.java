/*
 * Stateless RxJava error Consumer whose whole effect is to log each Throwable with
 * Logger.logError.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorNoticeConsumer implements Consumer {
    private static final ErrorNoticeConsumer INSTANCE = new ErrorNoticeConsumer();

    private ErrorNoticeConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // The cast fails with ClassCastException if the item is not a Throwable.
        Logger.logError((Throwable)object);
    }
}
