/*
 * Stateless singleton function that turns an id list into an Observable emitting each element in
 * order; an empty list completes without emitting anything.
 */
package com.yahoo.pineapple.app.search.presenter;

import io.reactivex.functions.Function;

import java.util.List;

final class ListToObservableMapper implements Function {
    private static final ListToObservableMapper INSTANCE = new ListToObservableMapper();

    private ListToObservableMapper() { }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return io.reactivex.Observable.fromIterable((Iterable) (List) o);
    }
}
