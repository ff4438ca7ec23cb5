/*
 * Stateless RxJava error Consumer whose only action is to log each Throwable through
 * Logger.logError.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Consumer;
import logging.core.Logger;

final class ErrorBannerConsumer implements Consumer {
    private static final ErrorBannerConsumer INSTANCE = new ErrorBannerConsumer();

    private ErrorBannerConsumer() { }

    @NonNull
    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull final Object object) {
        // Any item that is not a Throwable makes this cast throw ClassCastException.
        Logger.logError((Throwable)object);
    }
}
