/*
 * Singleton error consumer for searchVideos that logs any failure from the id search, the detail
 * fetch or the copy at error level through Timber.
 */
package com.yahoo.pineapple.app.search.presenter;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class SuggestionErrorLogger implements Consumer {
    private static final SuggestionErrorLogger INSTANCE = new SuggestionErrorLogger();

    private SuggestionErrorLogger() { }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }
}
