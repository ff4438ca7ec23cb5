/*
 * Stateless error handler for the fragment's combined search stream; it only logs the throwable,
 * after which that stream delivers no more query events.
 */
package com.yahoo.pineapple.app.chat.fragment;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class SearchErrorConsumer implements Consumer {
    private static final SearchErrorConsumer INSTANCE = new SearchErrorConsumer();

    private SearchErrorConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object object) {
        Timber.e((Throwable) object);
    }
}
