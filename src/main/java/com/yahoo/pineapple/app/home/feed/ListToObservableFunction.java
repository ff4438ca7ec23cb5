package com.yahoo.pineapple.app.home.feed;

import java.util.List;

/**
 * Stateless shared instance. Input that is not a List fails the cast.
 */
final class ListToObservableFunction implements io.reactivex.d.h {
    private static final ListToObservableFunction instance = new ListToObservableFunction();

    private ListToObservableFunction() {
    }

    public static io.reactivex.d.h getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object objects) {
        return io.reactivex.o.a((Iterable) (List) objects);
    }
}
