package com.yahoo.pineapple.util.activity;

import f.a.a_2;

import io.reactivex.functions.Consumer;

/**
 * Stateless shared instance that passes fetch or dialog errors to a_2.a.
 */
final class EolErrorLogger implements Consumer {
    private static final EolErrorLogger INSTANCE = new EolErrorLogger();

    private EolErrorLogger() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        a_2.a((Throwable) o);
    }
}
