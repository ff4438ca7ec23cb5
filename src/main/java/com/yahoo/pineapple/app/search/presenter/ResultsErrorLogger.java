/*
 * Singleton error consumer for loadVideos that logs the throwable at error level through Timber;
 * by then the subscription has already terminated.
 */
package com.yahoo.pineapple.app.search.presenter;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ResultsErrorLogger implements Consumer {
    private static final ResultsErrorLogger INSTANCE = new ResultsErrorLogger();

    private ResultsErrorLogger() { }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }
}
