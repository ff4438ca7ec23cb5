/*
 * Singleton error consumer for searchSuggestions that logs the throwable at error level through
 * Timber, which ends that suggestion request.
 */
package com.yahoo.pineapple.app.search.presenter;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class SearchErrorLogger implements Consumer {
    private static final SearchErrorLogger INSTANCE = new SearchErrorLogger();

    private SearchErrorLogger() { }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }
}
