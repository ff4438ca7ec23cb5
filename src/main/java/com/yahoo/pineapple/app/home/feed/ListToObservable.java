package com.yahoo.pineapple.app.home.feed;

import java.util.List;

/**
 * Stateless, so one shared instance serves all callers. Each value is cast to a List and handed on
 * as an Iterable; a non-List throws ClassCastException.
 */
final class ListToObservable implements io.reactivex.d.h {

    private static final ListToObservable INSTANCE = new ListToObservable();

    private ListToObservable() {
    }

    public static io.reactivex.d.h instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object list) {
        return io.reactivex.o.a((Iterable) (List) list);
    }
}
