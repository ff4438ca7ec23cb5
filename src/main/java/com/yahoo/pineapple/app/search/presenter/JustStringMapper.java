/*
 * Stateless singleton function that wraps a string in an Observable emitting it once, so
 * searchSuggestions can move from a Single to an Observable.
 */
package com.yahoo.pineapple.app.search.presenter;

import io.reactivex.functions.Function;

final class JustStringMapper implements Function {
    private static final JustStringMapper INSTANCE = new JustStringMapper();

    private JustStringMapper() { }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return io.reactivex.Observable.just((String) o);
    }
}
