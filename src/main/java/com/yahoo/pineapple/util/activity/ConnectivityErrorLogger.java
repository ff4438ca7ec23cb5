package com.yahoo.pineapple.util.activity;

import f.a.a_2;

import io.reactivex.functions.Consumer;

/**
 * Stateless, so one shared instance serves every activity. Each error is passed as a Throwable to
 * a_2.a.
 */
final class ConnectivityErrorLogger implements Consumer {
    private static final ConnectivityErrorLogger INSTANCE = new ConnectivityErrorLogger();

    private ConnectivityErrorLogger() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        a_2.a((Throwable) o);
    }
}
