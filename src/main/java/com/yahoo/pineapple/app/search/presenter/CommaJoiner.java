/*
 * Stateless singleton RxJava function that joins a list into one comma-separated string, e.g. [a,
 * b] gives "a,b", and an empty list gives an empty string.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.google.common.base.Joiner;

import io.reactivex.functions.Function;

import java.util.List;

final class CommaJoiner implements Function {
    private static final CommaJoiner INSTANCE = new CommaJoiner();

    private CommaJoiner() { }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return Joiner.on(',').join((List) o);
    }
}
