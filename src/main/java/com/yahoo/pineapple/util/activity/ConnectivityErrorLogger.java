package com.yahoo.pineapple.util.activity;

import f.a.a_2;

import io.reactivex.d.g;

/**
 * Stateless, so one shared instance serves every activity. Each error is passed as a Throwable to
 * a_2.a.
 */
final class ConnectivityErrorLogger implements g {
    private static final ConnectivityErrorLogger INSTANCE = new ConnectivityErrorLogger();

    private ConnectivityErrorLogger() {
    }

    public static g getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        a_2.a((Throwable) o);
    }
}
