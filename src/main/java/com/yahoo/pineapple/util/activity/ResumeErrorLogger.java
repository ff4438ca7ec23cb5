package com.yahoo.pineapple.util.activity;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared instance that passes errors from the resume subscription to Timber.e.
 */
final class ResumeErrorLogger implements Consumer {
    private static final ResumeErrorLogger INSTANCE = new ResumeErrorLogger();

    private ResumeErrorLogger() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        Timber.e((Throwable) o);
    }
}
