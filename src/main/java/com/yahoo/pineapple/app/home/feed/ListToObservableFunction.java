/*
 * Shared, stateless function that turns a List into an Observable emitting its elements in list
 * order. FriendsRepository uses it to flatten the friend-request query results.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.List;

final class ListToObservableFunction implements io.reactivex.functions.Function {
    private static final ListToObservableFunction instance = new ListToObservableFunction();

    private ListToObservableFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object objects) {
        return io.reactivex.Observable.fromIterable((Iterable) (List) objects);
    }
}
