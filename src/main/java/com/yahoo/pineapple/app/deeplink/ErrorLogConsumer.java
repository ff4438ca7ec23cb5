/*
 * Singleton RxJava error consumer that logs the received Throwable; DeepLinkActivity uses it for
 * failures while logging out before login.
 */
package com.yahoo.pineapple.app.deeplink;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorLogConsumer implements Consumer {

    private static final ErrorLogConsumer instance = new ErrorLogConsumer();

    private ErrorLogConsumer() {}

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
