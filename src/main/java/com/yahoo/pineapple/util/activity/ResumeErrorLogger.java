package com.yahoo.pineapple.util.activity;

import f.a.a_2;

import io.reactivex.d.g;

/**
 * Stateless shared instance that passes errors from the resume subscription to a_2.a.
 */
final class ResumeErrorLogger implements g {
    private static final ResumeErrorLogger INSTANCE = new ResumeErrorLogger();

    private ResumeErrorLogger() {
    }

    public static g getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        a_2.a((Throwable) o);
    }
}
