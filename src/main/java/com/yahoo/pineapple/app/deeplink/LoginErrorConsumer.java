/*
 * Singleton RxJava error consumer that logs the Throwable raised while DeepLinkActivity fetches
 * the current user.
 */
package com.yahoo.pineapple.app.deeplink;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class LoginErrorConsumer implements Consumer {

    private static final LoginErrorConsumer instance = new LoginErrorConsumer();

    private LoginErrorConsumer() {}

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
