/*
 * Shared stateless consumer that logs each Throwable with Timber.e; values of any other type throw
 * ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class PageErrorConsumer implements Consumer {
    private static final PageErrorConsumer instance = new PageErrorConsumer();

    private PageErrorConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        Timber.e((Throwable) value);
    }
}
