package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Function;

/**
 * A stateless shared mapper. Each Iterable emission goes to io.reactivex.Observable.a, and any other type
 * throws ClassCastException.
 */
final class IterableToObservable implements Function {
    private static final IterableToObservable INSTANCE = new IterableToObservable();

    private IterableToObservable() {}

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object arg) {
        return io.reactivex.Observable.fromIterable((Iterable) arg);
    }
}
