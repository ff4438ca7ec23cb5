/*
 * Stateless singleton function that turns a list into an Observable emitting its elements in
 * order, so that a flatMap can expand one list into separate items.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.List;

final class ListToObservable implements io.reactivex.functions.Function {

    private static final ListToObservable INSTANCE = new ListToObservable();

    private ListToObservable() {
    }

    public static io.reactivex.functions.Function instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object list) {
        return io.reactivex.Observable.fromIterable((Iterable) (List) list);
    }
}
