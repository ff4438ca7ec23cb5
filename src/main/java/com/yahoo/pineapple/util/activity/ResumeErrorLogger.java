package com.yahoo.pineapple.util.activity;

import f.a.a_2;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared instance that passes errors from the resume subscription to a_2.a.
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
        a_2.a((Throwable) o);
    }
}
